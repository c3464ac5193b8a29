/*
 * Parcel creator for RegisterExportResponse, which has no fields. createFromParcel passes every
 * header to f9.a_2.J until the bound from f9.a_2.K and returns an empty response; c writes only
 * the opening and closing calls.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates a {@link RegisterExportResponse}. */
public final class f0_2
        implements Parcelable.Creator<RegisterExportResponse> {

    @Override
    public RegisterExportResponse createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            // No case is kept, so the id from v is discarded and each header goes to J.
            f9.a_2.v(header);
            f9.a_2.J(parcel, header);
        }
        f9.a_2.u(parcel, end);
        return new RegisterExportResponse();
    }

    @Override
    public RegisterExportResponse[] newArray(int i) {
        return new RegisterExportResponse[i];
    }

    static void c(RegisterExportResponse registerExportResponse, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        f9.b_2.b(parcel, start);
    }
}
