/*
 * Reads and writes a PendingImportCredentialsHandle through a parcel, in the same shape as the
 * get-credential handle creator in a0_2. createFromParcel keeps the PendingIntent found under case
 * 1 and passes every other header to f9.a_2.J until the bound from f9.a_2.K is reached; c writes
 * s0() under id 1.
 */
package com.google.android.gms.identitycredentials;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a {@link
 * com.google.android.gms.identitycredentials.PendingImportCredentialsHandle}.
 */
public final class b0_2
        implements Parcelable.Creator<PendingImportCredentialsHandle> {

    @Override
    public PendingImportCredentialsHandle createFromParcel(Parcel parcel) {
        int end = f9.a_2.K(parcel);
        // Remains null if no header selects case 1, and the handle is then constructed with null.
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
        return new PendingImportCredentialsHandle(pendingIntent);
    }

    @Override
    public PendingImportCredentialsHandle[] newArray(int i) {
        return new PendingImportCredentialsHandle[i];
    }

    static void c(
            PendingImportCredentialsHandle pendingImportCredentialsHandle, Parcel parcel, int i) {
        // Field writes belong between this call and f9.b_2.b, which receives start.
        int start = f9.b_2.a(parcel);
        f9.b_2.r(
                parcel,
                1,
                pendingImportCredentialsHandle.s0(),
                i,
                false);
        f9.b_2.b(parcel, start);
    }
}
