/*
 * Collects settings for an fe_2: an Executor, an ic, the shared pf_2.a and a map of jf_2 keyed by
 * ID. d() hands all of them to the fe_2 constructor.
 */
package com.google.android.gms.internal.fido;

import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ge_2 {
    private Executor a;
    private ic b;
    private final pf_2 d = pf_2.a;
    private final HashMap c = new HashMap();

    public final ge_2 a(Executor executor) {
        this.a = executor;
        return this;
    }

    public final ge_2 b(ic callback) {
        this.b = callback;
        return this;
    }

    public final ge_2 c(jf_2 factory) {
        HashMap factories = this.c;
        // Only the ID "singleproc" is ever registered, so a second call to c fails the pi_2.d
        // check, whose message is formatted with that ID.
        pi_2.d(!factories.containsKey("singleproc"), "There is already a factory registered for the ID %s", "singleproc");
        factories.put("singleproc", factory);
        return this;
    }

    public final fe_2 d() {
        pf_2 defaults = this.d;
        HashMap factories = this.c;
        return new fe_2(this.a, this.b, defaults, factories, null);
    }
}
