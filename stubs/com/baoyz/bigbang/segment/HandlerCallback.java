// Stand-in for the BigBang library (not served): a segmentation callback delivered on the main
// thread.
package com.baoyz.bigbang.segment;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerCallback<T> implements Callback<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void finish(T result) {
        handler.post(() -> onFinish(result));
    }

    @Override
    public final void error(Exception e) {
        handler.post(() -> onError(e));
    }

    public abstract void onFinish(T result);

    public abstract void onError(Exception e);
}
