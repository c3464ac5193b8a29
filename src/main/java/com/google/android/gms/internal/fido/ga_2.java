package com.google.android.gms.internal.fido;

import java.util.concurrent.ExecutionException;

/**
 * Runnable that, when run, throws the cause of the stored ExecutionException wrapped in a
 * RuntimeException, unwrapping one level.
 */
final class ga_2 implements Runnable {
    private final ExecutionException a;

    ga_2(ExecutionException executionException) {
        this.a = executionException;
    }

    @Override
    public final void run() {
        throw new RuntimeException(this.a.getCause());
    }
}
