package com.pelvivel.thread.factory;

/**
 * thread factory whose threads use the "IOThread" name prefix
 */
public class IOThreadFactory extends BaseThreadFactory {

    public IOThreadFactory() {
        // Set in the constructor so every thread this factory names carries the IOThread prefix.
        mThreadNamePrefix = "IOThread";
    }
}
