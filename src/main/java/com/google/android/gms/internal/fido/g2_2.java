/*
 * Declares a source of typed values. Each method either returns one value (int, long, float,
 * double, boolean, String or k_2) or fills a List the caller passes in. Four methods also take an
 * h2_2 and a y_2: b0 and d0 fill an Object target, while p0 and s0 fill a List. n0 fills a Map
 * with the help of an m1_2. L is the only method that declares no IOException.
 */
package com.google.android.gms.internal.fido;

import java.io.IOException;
import java.util.List;
import java.util.Map;

interface g2_2 {
    int K() throws IOException;

    int L();

    float M() throws IOException;

    double N() throws IOException;

    long P() throws IOException;

    long Q() throws IOException;

    boolean R() throws IOException;

    int S() throws IOException;

    int T() throws IOException;

    long U() throws IOException;

    void V(List list) throws IOException;

    void W(List list) throws IOException;

    void X(List list) throws IOException;

    void Y(List list) throws IOException;

    long Z() throws IOException;

    long a() throws IOException;

    void a0(List list) throws IOException;

    void b0(Object target, h2_2 schema, y_2 registry) throws IOException;

    void c0(List list) throws IOException;

    void d0(Object target, h2_2 schema, y_2 registry) throws IOException;

    String e0() throws IOException;

    void f0(List list) throws IOException;

    void g0(List list) throws IOException;

    void h0(List list) throws IOException;

    k_2 i0() throws IOException;

    void j0(List list) throws IOException;

    int k0() throws IOException;

    String l0() throws IOException;

    void m0(List list) throws IOException;

    void n0(Map map, m1_2 entry, y_2 registry) throws IOException;

    void o0(List list) throws IOException;

    /**
     * p0 has the same parameters as s0 but is marked deprecated.
     */
    @Deprecated
    void p0(List list, h2_2 schema, y_2 registry) throws IOException;

    void q0(List list) throws IOException;

    int r0() throws IOException;

    void s0(List list, h2_2 schema, y_2 registry) throws IOException;

    void t0(List list) throws IOException;

    int u0() throws IOException;

    void v0(List list) throws IOException;

    int w0() throws IOException;
}
