// Stand-in for GeckoView's GeckoResult (Mozilla GeckoView, not served): a small future whose callbacks run when it completes.
package org.mozilla.geckoview;

import java.util.ArrayList;
import java.util.List;

public class GeckoResult<T> {
    public interface Consumer<T> {
        void accept(T t);
    }

    public interface OnValueListener<T, U> {
        GeckoResult<U> onValue(T value) throws Throwable;
    }

    public interface OnExceptionListener<V> {
        GeckoResult<V> onException(Throwable exception) throws Throwable;
    }

    private boolean done;
    private T value;
    private Throwable error;
    private final List<Runnable> waiters = new ArrayList<>();

    public static <U> GeckoResult<U> fromValue(U value) {
        GeckoResult<U> r = new GeckoResult<>();
        r.complete(value);
        return r;
    }

    public static GeckoResult<AllowOrDeny> allow() {
        return fromValue(AllowOrDeny.ALLOW);
    }

    public static GeckoResult<AllowOrDeny> deny() {
        return fromValue(AllowOrDeny.DENY);
    }

    public void complete(T v) {
        finish(v, null);
    }

    public void completeExceptionally(Throwable e) {
        finish(null, e);
    }

    private void finish(T v, Throwable e) {
        List<Runnable> run;
        synchronized (this) {
            if (done) {
                throw new IllegalStateException("result already completed");
            }
            done = true;
            value = v;
            error = e;
            run = new ArrayList<>(waiters);
            waiters.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    // runs r now if complete, else when complete
    private void whenDone(Runnable r) {
        synchronized (this) {
            if (!done) {
                waiters.add(r);
                return;
            }
        }
        r.run();
    }

    public <U> GeckoResult<U> then(OnValueListener<T, U> valueListener) {
        return then(valueListener, null);
    }

    public <U> GeckoResult<U> then(OnValueListener<T, U> valueListener, OnExceptionListener<U> exceptionListener) {
        GeckoResult<U> out = new GeckoResult<>();
        whenDone(() -> {
            if (error != null && exceptionListener == null) {
                out.completeExceptionally(error);
                return;
            }
            GeckoResult<U> next;
            try {
                next = error == null ? valueListener.onValue(value) : exceptionListener.onException(error);
            } catch (Throwable t) {
                out.completeExceptionally(t);
                return;
            }
            if (next == null) {
                out.complete(null);
            } else {
                next.whenDone(() -> out.finish(next.value, next.error));
            }
        });
        return out;
    }

    public GeckoResult<Void> accept(Consumer<T> valueConsumer) {
        return accept(valueConsumer, null);
    }

    public GeckoResult<Void> accept(Consumer<T> valueConsumer, Consumer<Throwable> exceptionConsumer) {
        return then(v -> {
            if (valueConsumer != null) {
                valueConsumer.accept(v);
            }
            return null;
        }, e -> {
            if (exceptionConsumer == null) {
                throw e;
            }
            exceptionConsumer.accept(e);
            return null;
        });
    }
}
