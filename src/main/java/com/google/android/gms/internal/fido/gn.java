package com.google.android.gms.internal.fido;

import java.util.logging.Level;

/**
 * Interface of eight accessors, among them a long M, a logging Level N, a boolean S and an Object
 * array T.
 */
public interface gn {
    long M();

    Level N();

    io P();

    fm Q();

    ln R();

    boolean S();

    Object[] T();

    Object U();
}
