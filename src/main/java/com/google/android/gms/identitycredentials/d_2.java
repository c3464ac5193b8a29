/*
 * Parcel creator for ClearCredentialStateResponse, which has no fields. createFromParcel passes
 * every header it finds to f9.a_2.J up to the bound from f9.a_2.K and then builds an empty
 * response; c writes only the opening and closing calls.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements {@link Parcelable.Creator} for {@link ClearCredentialStateResponse}, which is
 * written without fields.
 */
public final class d_2
        implements Parcelable.Creator<ClearCredentialStateResponse> {

    @Override
    public ClearCredentialStateResponse createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            // The id is read and dropped; since nothing is stored, every header goes to J.
            f9.a_2.v(header);
            f9.a_2.J(parcel, header);
        }
        f9.a_2.u(parcel, end);
        return new ClearCredentialStateResponse();
    }

    @Override
    public ClearCredentialStateResponse[] newArray(int i) {
        return new ClearCredentialStateResponse[i];
    }

    static void c(
            ClearCredentialStateResponse clearCredentialStateResponse, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        f9.b_2.b(parcel, start);
    }
}
