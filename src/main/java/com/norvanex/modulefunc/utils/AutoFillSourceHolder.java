package com.norvanex.modulefunc.utils;

/**
 * The external password store (an AutoFillSource) the cloud sync mirrors, if one is set; none
 * means the app's own store alone.
 */
public final class AutoFillSourceHolder {
    private static volatile AutoFillSource source;
    private static volatile Runnable changeListener;

    private AutoFillSourceHolder() {
    }

    public static AutoFillSource get() {
        return source;
    }

    // A source calls changed() after each edit of its own.
    public static void set(AutoFillSource autoFillSource) {
        source = autoFillSource;
    }

    public static void setOnChangeListener(Runnable listener) {
        changeListener = listener;
    }

    public static void changed() {
        Runnable listener = changeListener;
        if (listener != null) {
            listener.run();
        }
    }
}
