package com.google.android.gms.internal.fido;

public final class gi_2 {
    /**
     * Each call returns a new fi_2.
     */
    public static ei_2 a(Object value) {
        return new fi_2(null);
    }
}
