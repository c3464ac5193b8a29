/*
 * Reads and writes a ClearCreationOptionsResponse holding one boolean. createFromParcel takes it
 * from case 1 and passes any other header to f9.a_2.J; c writes s0() under the same id 1.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a {@link
 * com.google.android.gms.identitycredentials.ClearCreationOptionsResponse}.
 */
public final class b_2
        implements Parcelable.Creator<ClearCreationOptionsResponse> {

    @Override
    public ClearCreationOptionsResponse createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        // Defaults to false when case 1 is absent, unlike the request creator in a_2, whose flag
        // starts at true.
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            switch (f9.a_2.v(header)) {
                case 1:
                    flag = f9.a_2.w(parcel, header);
                    break;
                default:
                    f9.a_2.J(parcel, header);
                    break;
            }
        }
        f9.a_2.u(parcel, end);
        return new ClearCreationOptionsResponse(flag);
    }

    @Override
    public ClearCreationOptionsResponse[] newArray(int i) {
        return new ClearCreationOptionsResponse[i];
    }

    static void c(
            ClearCreationOptionsResponse clearCreationOptionsResponse, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        f9.b_2.c(parcel, 1, clearCreationOptionsResponse.s0());
        f9.b_2.b(parcel, start);
    }
}
