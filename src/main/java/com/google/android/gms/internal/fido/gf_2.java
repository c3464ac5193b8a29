/*
 * Runs updates against one if__2 source, named by its L(). b queues each update on the ts
 * sequencer in two steps: a ze_2 built from the future f yields, then an af_2 given this object,
 * that future, the wrapped function and the executor. It returns what lf_2.a makes of the last
 * step, all inside a trace span. Listeners added with a live in a list guarded by the lock object
 * g, and the constructor registers one that calls e.a().
 */
package com.google.android.gms.internal.fido;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

class gf_2 {
    private final zf f = new zf(new xe_2(this, null), xt.a());
    private final Object g = new Object();
    private List i = new ArrayList();
    private final if__2 c;
    private final ot b;
    private final String a;
    private final zf e;
    private final ts d;
    private final pg_2 h;

    gf_2(if__2 source, pf_2 factory, ot ready, boolean flag, String tag) {
        this.c = source;
        this.b = ready;
        this.a = source.L();
        ue_2 storage = (ue_2) source;
        this.e = new zf(() -> storage.c(), xt.a());
        this.d = ts.a();
        this.h = pg_2.b();
        a(input -> e.a());
    }

    public final void a(gs listener) {
        synchronized (this.g) {
            this.i.add(listener);
        }
    }

    public final ot b(ei_2 function, Executor executor) {
        gs transform = ph_2.c(new bf_2(function));
        xi_2.a(uh_2.a());
        String valueOf = String.valueOf(this.a);
        String concat = "Update ".concat(valueOf);
        pg_2 tracer = this.h;
        // The span name is "Update " plus the source name. String.valueOf turns a null name into
        // "null", giving "Update null".
        wg_2 span = tracer.a(concat, 1);
        ot result;
        try {
            ot previous = this.f.a();
            ts sequencer = this.d;
            sequencer.b(new ze_2(previous), xt.a());
            ot next = sequencer.b(ph_2.b(new af_2(this, previous, transform, executor)), xt.a());
            dt.o(next, previous);
            dt.m(this.b);
            result = lf_2.a(next);
            span.a(result);
        } catch (Throwable th) {
            try {
                span.close();
            } catch (Throwable suppressed) {
                th.addSuppressed(suppressed);
            }
            throw th;
        }
        span.close();
        return result;
    }

    /**
     * Delegates to the source's a, passing null as the third argument.
     */
    final ot d(gs transform, Executor executor, Object obj) {
        return this.c.a(transform, executor, null);
    }

    final String e() {
        return this.a;
    }

    final if__2 f() {
        return this.c;
    }

    final zf g() {
        return this.e;
    }

    final Object h() {
        return this.g;
    }

    final pg_2 i() {
        return this.h;
    }

    final List j() {
        return this.i;
    }

    /**
     * k replaces the list reference that a appends to, while a adds under the lock returned by
     * h().
     */
    final void k(List list) {
        this.i = list;
    }
}
