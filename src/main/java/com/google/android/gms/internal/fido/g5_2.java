/*
 * a(value) returns a new instance, and the instance stores no fields.
 */
package com.google.android.gms.internal.fido;

public final class g5_2 {
    private g5_2(long value) {
    }

    public static g5_2 a(long value) {
        return new g5_2(0L);
    }
}
