package com.pelvivel.thread.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * names each thread with the prefix and a running number
 */
public class BaseThreadFactory implements ThreadFactory {

    protected String mThreadNamePrefix = "GeekThread";
    private final AtomicInteger mCount = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mThreadNamePrefix + "-" + mCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
