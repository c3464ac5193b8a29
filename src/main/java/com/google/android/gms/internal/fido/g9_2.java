package com.google.android.gms.internal.fido;

import android.content.Context;

/**
 * Single shared ei_2 whose zza casts its argument to Context and returns the same constant string
 * on every call.
 */
final class g9_2 implements ei_2 {
    static final g9_2 a = new g9_2();

    private g9_2() {
    }

    @Override
    public final Object zza(Object obj) {
        Context context = (Context) obj;
        w8_2 value = p9_2.j;
        return "";
    }
}
