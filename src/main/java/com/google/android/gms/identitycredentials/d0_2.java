/*
 * Parcel creator for RegisterCreationOptionsResponse, which has no fields. Any headers present are
 * each passed to f9.a_2.J before an empty response is returned, and c writes nothing between
 * f9.b_2.a and f9.b_2.b.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates a {@link RegisterCreationOptionsResponse}. */
public final class d0_2
        implements Parcelable.Creator<RegisterCreationOptionsResponse> {

    @Override
    public RegisterCreationOptionsResponse createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            // No field is kept, so the result of v is unused and each header goes to J.
            f9.a_2.v(header);
            f9.a_2.J(parcel, header);
        }
        f9.a_2.u(parcel, end);
        return new RegisterCreationOptionsResponse();
    }

    @Override
    public RegisterCreationOptionsResponse[] newArray(int i) {
        return new RegisterCreationOptionsResponse[i];
    }

    static void c(
            RegisterCreationOptionsResponse registerCreationOptionsResponse, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        f9.b_2.b(parcel, start);
    }
}
