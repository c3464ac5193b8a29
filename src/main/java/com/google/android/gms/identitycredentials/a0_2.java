/*
 * Reads and writes a PendingGetCredentialHandle through a parcel. createFromParcel reads one
 * header at a time while the position is below the bound from f9.a_2.K, keeping the PendingIntent
 * found under case 1 and passing every other header to f9.a_2.J. The writer c puts s0() under id
 * 1, the same number the reader's case checks, so the two must change together.
 */
package com.google.android.gms.identitycredentials;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/** Creates a {@link com.google.android.gms.identitycredentials.PendingGetCredentialHandle}. */
public final class a0_2
        implements Parcelable.Creator<PendingGetCredentialHandle> {

    @Override
    public PendingGetCredentialHandle createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        // Stays null when no header selects case 1, and the handle is then built with null.
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = f9.a_2.B(parcel);
            switch (f9.a_2.v(header)) {
                case 1:
                    pendingIntent =
                            f9.a_2.o(parcel, header, PendingIntent.CREATOR);
                    break;
                default:
                    f9.a_2.J(parcel, header);
                    break;
            }
        }
        f9.a_2.u(parcel, end);
        return new PendingGetCredentialHandle(pendingIntent);
    }

    @Override
    public PendingGetCredentialHandle[] newArray(int i) {
        return new PendingGetCredentialHandle[i];
    }

    static void c(
            PendingGetCredentialHandle pendingGetCredentialHandle, Parcel parcel, int i) {
        // The start value from f9.b_2.a is handed to f9.b_2.b once the single field is written.
        int start = f9.b_2.a(parcel);
        f9.b_2.r(
                parcel,
                1,
                pendingGetCredentialHandle.s0(),
                i,
                false);
        f9.b_2.b(parcel, start);
    }
}
