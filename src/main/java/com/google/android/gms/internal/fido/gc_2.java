/*
 * Captures five values from an fc_2 and builds stream chains from them. c and d start a list with
 * the caller's stream and add a wrapper made from list c and Uri d when one is produced. Each od_2
 * in b then wraps the stream ik.b picks from the list so far. The list is reversed before return.
 * e reports whether any od_2 is present.
 */
package com.google.android.gms.internal.fido;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class gc_2 {
    private final jd_2 a;
    private final List b;
    private final List c;
    private final Uri d;
    private final Uri e;

    gc_2(fc_2 builder) {
        this.a = builder.f();
        this.b = builder.g();
        this.c = builder.h();
        this.d = builder.i();
        this.e = builder.j();
    }

    public final jd_2 a() {
        return this.a;
    }

    public final Uri b() {
        return this.e;
    }

    public final List c(InputStream inputStream) throws IOException {
        List arrayList = new ArrayList();
        arrayList.add(inputStream);
        List list = this.c;
        if (!list.isEmpty()) {
            // The wrapper is optional: when dc_2.a returns null, the od_2 entries build directly
            // on the raw stream.
            dc_2 wrapper = dc_2.a(list, this.d, inputStream);
            if (wrapper != null) {
                arrayList.add(wrapper);
            }
        }
        Iterator it = this.b.iterator();
        while (it.hasNext()) {
            arrayList.add(((od_2) it.next()).b(this.d, (InputStream) ik.b(arrayList)));
        }
        // After reversal the stream added last comes first. For example, raw, wrapper, t1 becomes
        // t1, wrapper, raw.
        Collections.reverse(arrayList);
        return arrayList;
    }

    public final List d(OutputStream outputStream) throws IOException {
        List arrayList = new ArrayList();
        arrayList.add(outputStream);
        List list = this.c;
        if (!list.isEmpty()) {
            ec_2 wrapper = ec_2.a(list, this.d, outputStream);
            if (wrapper != null) {
                arrayList.add(wrapper);
            }
        }
        Iterator it = this.b.iterator();
        while (it.hasNext()) {
            arrayList.add(((od_2) it.next()).a(this.d, (OutputStream) ik.b(arrayList)));
        }
        Collections.reverse(arrayList);
        return arrayList;
    }

    /**
     * True when c or d would apply at least one od_2; gd_2 checks this before taking its short
     * cut.
     */
    public final boolean e() {
        return !this.b.isEmpty();
    }
}
