/*
 * Holds one static n1_2 made by n1_2.a from e3_2.STRING, e3_2.MESSAGE and the instance f8_2.J()
 * returns.
 */
package com.google.android.gms.internal.fido;

final class g8_2 {
    static final n1_2 a = n1_2.a(e3_2.STRING, "", e3_2.MESSAGE, f8_2.J());
}
