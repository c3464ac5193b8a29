/*
 * Reads and writes a ClearCreationOptionsRequest through a parcel. createFromParcel loops over
 * headers up to the bound from f9.a_2.K, taking a boolean under case 1 and a nested
 * ClearTypedCreationOption under case 2, and passes any other header to f9.a_2.J. The writer c
 * uses ids 1 and 2 in the same roles.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a {@link
 * com.google.android.gms.identitycredentials.ClearCreationOptionsRequest}.
 */
public final class a_2
        implements Parcelable.Creator<ClearCreationOptionsRequest> {

    @Override
    public ClearCreationOptionsRequest createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        // Defaults to true, so a parcel with no case-1 entry still yields a request with a true
        // flag; the response creator in b_2 defaults its flag to false instead.
        boolean flag = true;
        ClearCreationOptionsRequest.ClearTypedCreationOption clearTypedCreationOption =
                null;
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            switch (f9.a_2.v(header)) {
                case 1:
                    flag = f9.a_2.w(parcel, header);
                    break;
                case 2:
                    // The nested option is read with its own CREATOR and stays null if case 2
                    // never appears.
                    clearTypedCreationOption =
                            f9.a_2.o(
                                    parcel,
                                    header,
                                    ClearCreationOptionsRequest.ClearTypedCreationOption.CREATOR);
                    break;
                default:
                    f9.a_2.J(parcel, header);
                    break;
            }
        }
        f9.a_2.u(parcel, end);
        return new ClearCreationOptionsRequest(flag, clearTypedCreationOption);
    }

    @Override
    public ClearCreationOptionsRequest[] newArray(int i) {
        return new ClearCreationOptionsRequest[i];
    }

    static void c(
            ClearCreationOptionsRequest clearCreationOptionsRequest, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        // The value from t0() goes under id 1 and the one from s0() under id 2, matching the
        // boolean and option cases read back in createFromParcel.
        f9.b_2.c(parcel, 1, clearCreationOptionsRequest.t0());
        f9.b_2.r(
                parcel,
                2,
                clearCreationOptionsRequest.s0(),
                i,
                false);
        f9.b_2.b(parcel, start);
    }
}
