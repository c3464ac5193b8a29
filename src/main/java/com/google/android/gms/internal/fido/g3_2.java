package com.google.android.gms.internal.fido;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Declares a consumer of typed values. Every method takes an int key first, followed by a value
 * (int, long, boolean, String, double, float, k_2 or Object) or a List. Most List methods also
 * take a boolean flag, and only B and E omit it. g takes a Map together with an m1_2, while r and
 * z take an Object with an h2_2. Every method declares IOException.
 */
interface g3_2 {
    void A(int field, List values, boolean flag) throws IOException;

    /**
     * B and E are the only List methods without the boolean flag.
     */
    void B(int field, List values) throws IOException;

    void C(int field, List values, boolean flag) throws IOException;

    void D(int field, int value) throws IOException;

    void E(int field, List values) throws IOException;

    void F(int field, int value) throws IOException;

    void G(int field, List values, boolean flag) throws IOException;

    void H(int field, List values, boolean flag) throws IOException;

    void I(int field, Object value) throws IOException;

    void J(int field, boolean value) throws IOException;

    void K(int field, List values, boolean flag) throws IOException;

    void L(int field, List values, boolean flag) throws IOException;

    void a(int field, int value) throws IOException;

    void b(int field, long value) throws IOException;

    void c(int field, long value) throws IOException;

    void d(int field, List values, boolean flag) throws IOException;

    /**
     * e and f take only the int key with no value, and both are deprecated.
     */
    @Deprecated
    void e(int field) throws IOException;

    @Deprecated
    void f(int field) throws IOException;

    /**
     * g receives a whole Map at once, with the m1_2 passed beside it.
     */
    void g(int field, m1_2 entry, Map map) throws IOException;

    void h(int field, String value) throws IOException;

    void i(int field, double value) throws IOException;

    void j(int field, List values, boolean flag) throws IOException;

    void k(int field, List values, boolean flag) throws IOException;

    void l(int field, int value) throws IOException;

    void m(int field, k_2 value) throws IOException;

    void n(int field, long value) throws IOException;

    void o(int field, float value) throws IOException;

    void p(int field, long value) throws IOException;

    void q(int field, List values, boolean flag) throws IOException;

    /**
     * r has the same parameters as z but is marked deprecated.
     */
    @Deprecated
    void r(int field, Object value, h2_2 schema) throws IOException;

    void s(int field, List values, boolean flag) throws IOException;

    void t(int field, int value) throws IOException;

    void u(int field, List values, boolean flag) throws IOException;

    void v(int field, List values, boolean flag) throws IOException;

    void w(int field, long value) throws IOException;

    void x(int field, int value) throws IOException;

    void y(int field, List values, boolean flag) throws IOException;

    void z(int field, Object value, h2_2 schema) throws IOException;
}
