package com.pelvivel.thread;

/**
 * expose thread priority to execute task; a lower value runs first.
 */
public enum ThreadPriority {
    REAL_TIME(0),
    HIGH(1),
    NORMAL(2),
    BACKGROUND(3);

    private final int mPriorityValue;

    ThreadPriority(int priorityValue) {
        mPriorityValue = priorityValue;
    }

    public int getPriorityValue() {
        return mPriorityValue;
    }
}
