/*
 * Reads and writes a RegisterCreationOptionsRequest made of two byte arrays and three strings.
 * createFromParcel walks headers up to the bound from f9.a_2.K, storing cases 1 and 2 as byte
 * arrays and cases 3 to 5 as strings, and passes any other header to f9.a_2.J. The constructor
 * receives the five values in id order, and c writes the same five ids, so the order of the cases
 * and the writer calls must agree.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates a {@link RegisterCreationOptionsRequest}. */
public final class c0_2
        implements Parcelable.Creator<RegisterCreationOptionsRequest> {

    @Override
    public RegisterCreationOptionsRequest createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        byte[] registerOptionsAesKey = null;
        byte[] registerOptions = null;
        String typeID = null;
        String implicitRegistrationSupportedDirectories = null;
        // Unlike the other four fields, which stay null when absent, rpId starts as an empty
        // string, so the request never receives null here unless case 5 itself supplies it.
        String rpId = "";
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            switch (f9.a_2.v(header)) {
                case 1:
                    registerOptionsAesKey = f9.a_2.g(parcel, header);
                    break;
                case 2:
                    registerOptions = f9.a_2.g(parcel, header);
                    break;
                case 3:
                    typeID = f9.a_2.p(parcel, header);
                    break;
                case 4:
                    implicitRegistrationSupportedDirectories = f9.a_2.p(parcel, header);
                    break;
                case 5:
                    rpId = f9.a_2.p(parcel, header);
                    break;
                default:
                    f9.a_2.J(parcel, header);
                    break;
            }
        }
        f9.a_2.u(parcel, end);
        // Argument order follows the ids 1 to 5, not the order in which cases appear in the
        // parcel.
        return new RegisterCreationOptionsRequest(
                registerOptionsAesKey,
                registerOptions,
                typeID,
                implicitRegistrationSupportedDirectories,
                rpId);
    }

    @Override
    public RegisterCreationOptionsRequest[] newArray(int i) {
        return new RegisterCreationOptionsRequest[i];
    }

    static void c(
            RegisterCreationOptionsRequest registerCreationOptionsRequest, Parcel parcel, int i) {
        int start = f9.b_2.a(parcel);
        // The getters are not called in id order: s0 feeds id 1, v0 id 2, w0 id 3, u0 id 4 and t0
        // id 5, which must line up with the reader's cases.
        f9.b_2.f(
                parcel, 1, registerCreationOptionsRequest.s0(), false);
        f9.b_2.f(
                parcel, 2, registerCreationOptionsRequest.v0(), false);
        f9.b_2.t(
                parcel, 3, registerCreationOptionsRequest.w0(), false);
        f9.b_2.t(
                parcel,
                4,
                registerCreationOptionsRequest.u0(),
                false);
        f9.b_2.t(
                parcel,
                5,
                registerCreationOptionsRequest.t0(),
                false);
        f9.b_2.b(parcel, start);
    }
}
