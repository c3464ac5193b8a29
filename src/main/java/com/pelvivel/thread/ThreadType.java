package com.pelvivel.thread;

/**
 * expose thread type to execute task.
 */
public enum ThreadType {
    /**
     * Default type used when a caller passes no type or null.
     */
    NORMAL_THREAD,
    /**
     * operation in on serial thread.
     */
    SERIAL_THREAD,
    /**
     * operation in real time thread
     */
    REAL_TIME_THREAD,
}
