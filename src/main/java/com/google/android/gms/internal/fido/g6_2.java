/*
 * Keeps the ArrayList it is given, and each zzX() call passes that same list to a new ic.
 */
package com.google.android.gms.internal.fido;

import java.util.ArrayList;

final class g6_2 implements zi {
    private final ArrayList a;

    g6_2(ArrayList arrayList) {
        this.a = arrayList;
    }

    @Override
    public final Object zzX() {
        int i = e6_2.o;
        return new ic(this.a);
    }
}
