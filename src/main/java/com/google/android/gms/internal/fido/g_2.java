package com.google.android.gms.internal.fido;

import java.util.Iterator;

/**
 * Iterator that adds zza(), which yields a primitive byte.
 */
public interface g_2 extends Iterator {
    byte zza();
}
