/*
 * Reads and writes a ClearExportResponse holding a single boolean. createFromParcel takes it from
 * case 1 and passes any other header to f9.a_2.J; c writes s0() under the same id 1.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates a {@link ClearExportResponse}. */
public final class f_2 implements Parcelable.Creator<ClearExportResponse> {

    @Override
    public ClearExportResponse createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        // Stays false when the parcel has no case-1 entry.
        boolean hasClearedCache = false;
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            switch (f9.a_2.v(header)) {
                case 1:
                    hasClearedCache = f9.a_2.w(parcel, header);
                    break;
                default:
                    f9.a_2.J(parcel, header);
                    break;
            }
        }
        f9.a_2.u(parcel, end);
        return new ClearExportResponse(hasClearedCache);
    }

    @Override
    public ClearExportResponse[] newArray(int i) {
        return new ClearExportResponse[i];
    }

    static void c(ClearExportResponse clearExportResponse, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        // The only field is written under id 1, matching the single case in createFromParcel.
        f9.b_2.c(parcel, 1, clearExportResponse.s0());
        f9.b_2.b(parcel, start);
    }
}
