/*
 * Reads and writes a RegisterExportRequest made of two byte arrays and one string.
 * createFromParcel takes byte arrays from cases 1 and 2 and a string from case 3, passing any
 * other header to f9.a_2.J. The constructor gets them in id order, and c writes the same three
 * ids.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates a {@link RegisterExportRequest}. */
public final class e0_2
        implements Parcelable.Creator<RegisterExportRequest> {

    @Override
    public RegisterExportRequest createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        // All three fields stay null when their cases are missing from the parcel.
        byte[] responseBuffer = null;
        byte[] fetchAesKey = null;
        String credentialType = null;
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            switch (f9.a_2.v(header)) {
                case 1:
                    responseBuffer = f9.a_2.g(parcel, header);
                    break;
                case 2:
                    fetchAesKey = f9.a_2.g(parcel, header);
                    break;
                case 3:
                    credentialType = f9.a_2.p(parcel, header);
                    break;
                default:
                    f9.a_2.J(parcel, header);
                    break;
            }
        }
        f9.a_2.u(parcel, end);
        return new RegisterExportRequest(responseBuffer, fetchAesKey, credentialType);
    }

    @Override
    public RegisterExportRequest[] newArray(int i) {
        return new RegisterExportRequest[i];
    }

    static void c(
            RegisterExportRequest registerExportRequest, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        // The getters are not in id order: u0 feeds id 1, s0 id 2 and t0 id 3, matching the
        // constructor order responseBuffer, fetchAesKey, credentialType.
        f9.b_2.f(parcel, 1, registerExportRequest.u0(), false);
        f9.b_2.f(parcel, 2, registerExportRequest.s0(), false);
        f9.b_2.t(parcel, 3, registerExportRequest.t0(), false);
        f9.b_2.b(parcel, start);
    }
}
