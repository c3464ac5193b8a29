/*
 * Turns a gc_2 into a File. After c() it returns chain.a().c(chain.b()) directly, but only when
 * the chain has no od_2 entries, and throws zc_2 otherwise. By default it opens the chain through
 * hd_2.c, wraps the result in yc_2, and requires the underlying stream to be a tc_2, whose zza()
 * gives the file. The stream is closed on both success and failure.
 */
package com.google.android.gms.internal.fido;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class gd_2 implements hc_2 {
    private boolean a = false;

    static {
        new AtomicInteger();
    }

    private gd_2() {
    }

    public static gd_2 b() {
        return new gd_2();
    }

    @Override
    public final Object a(gc_2 chain) throws IOException {
        if (this.a) {
            if (!chain.e()) {
                return chain.a().c(chain.b());
            }
            throw new zc_2("Short circuit would skip transforms.");
        }
        yc_2 stream = yc_2.a(hd_2.c(chain));
        File file;
        try {
            if (!(stream.s() instanceof tc_2)) {
                throw new IOException("Not convertible and fallback to pipe is disabled.");
            }
            file = ((tc_2) stream.s()).zza();
        } catch (Throwable th) {
            try {
                stream.close();
            } catch (Throwable suppressed) {
                th.addSuppressed(suppressed);
            }
            throw th;
        }
        stream.close();
        return file;
    }

    /**
     * Changes this instance and returns it, so it can chain after b().
     */
    public final gd_2 c() {
        this.a = true;
        return this;
    }
}
