/*
 * Reads and writes a ClearExportRequest made of a boolean and a list of strings. createFromParcel
 * takes the boolean from case 1 and the list from case 2, passing any other header to f9.a_2.J; c
 * writes s0() under id 1 and t0() under id 2.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Creates a {@link ClearExportRequest}. */
public final class e_2 implements Parcelable.Creator<ClearExportRequest> {

    @Override
    public ClearExportRequest createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        // Without a case-1 entry the request is built with false, and without case 2 with a null
        // list.
        boolean overwrite = false;
        ArrayList<String> credentialTypes = null;
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            switch (f9.a_2.v(header)) {
                case 1:
                    overwrite = f9.a_2.w(parcel, header);
                    break;
                case 2:
                    credentialTypes = f9.a_2.r(parcel, header);
                    break;
                default:
                    f9.a_2.J(parcel, header);
                    break;
            }
        }
        f9.a_2.u(parcel, end);
        return new ClearExportRequest(overwrite, credentialTypes);
    }

    @Override
    public ClearExportRequest[] newArray(int i) {
        return new ClearExportRequest[i];
    }

    static void c(ClearExportRequest clearExportRequest, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        f9.b_2.c(parcel, 1, clearExportRequest.s0());
        // Id 2 here must keep matching the list case read back in createFromParcel.
        f9.b_2.v(parcel, 2, clearExportRequest.t0(), false);
        f9.b_2.b(parcel, start);
    }
}
