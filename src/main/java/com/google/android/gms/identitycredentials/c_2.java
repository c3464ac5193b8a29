/*
 * Parcel creator for ClearCredentialStateRequest, which carries no fields. createFromParcel passes
 * every header to f9.a_2.J until the position reaches the bound from f9.a_2.K, then returns a new
 * empty request; c makes only the opening and closing calls.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements {@link Parcelable.Creator} for {@link ClearCredentialStateRequest}, which is
 * written without fields.
 */
public final class c_2
        implements Parcelable.Creator<ClearCredentialStateRequest> {

    @Override
    public ClearCredentialStateRequest createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            // The result of v is discarded because no case is kept; every entry, whatever its id,
            // goes straight to J.
            f9.a_2.v(header);
            f9.a_2.J(parcel, header);
        }
        f9.a_2.u(parcel, end);
        return new ClearCredentialStateRequest();
    }

    @Override
    public ClearCredentialStateRequest[] newArray(int i) {
        return new ClearCredentialStateRequest[i];
    }

    static void c(
            ClearCredentialStateRequest clearCredentialStateRequest, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        f9.b_2.b(parcel, start);
    }
}
