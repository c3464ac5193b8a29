package com.google.android.gms.internal.fido;

/**
 * Abstract source of a long through a(), with one fj instance held in a private static field.
 */
public abstract class gj {
    private static final gj a = new fj();

    public abstract long a();

    protected gj() {
    }
}
