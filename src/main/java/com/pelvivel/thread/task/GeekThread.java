package com.pelvivel.thread.task;

import com.pelvivel.thread.ThreadPriority;

/**
 * Thread subclass that carries a mutable ThreadPriority alongside the platform thread priority.
 * compareTo orders instances by getPriorityValue, and equals requires both the same priority and
 * the same object.
 */
public abstract class GeekThread extends Thread implements GeekPriorityComparable {

    /**
     * The only constructor assigns this field, so REAL_TIME holds only until the constructor body
     * runs.
     */
    private ThreadPriority mPriority = ThreadPriority.REAL_TIME;


    /**
     * Compares by priority value.
     *
     * @param o comparable obj
     * @return this priority value minus the other's, or 1 if o is null.
     */
    @Override
    public int compareTo(GeekPriorityComparable o) {
        if (o == null) {
            return 1;
        }
        // In an ascending sort, smaller values come first: values 2 and 5 give -3, so this thread
        // sorts before the other.
        return this.getGeekPriority().getPriorityValue() - o.getGeekPriority().getPriorityValue();
    }

    public GeekThread(ThreadPriority threadPriority) {
        mPriority = threadPriority;
    }

    @Override
    public boolean equals(Object obj) {
        // Thread does not override equals, so super.equals is a reference check and distinct
        // threads are never equal even with matching priorities.
        return obj != null && obj instanceof GeekPriorityComparable
                && ((GeekPriorityComparable) obj).getGeekPriority() == getGeekPriority()
                && super.equals(obj);
    }

    @Override
    public ThreadPriority getGeekPriority() {
        return mPriority;
    }

    @Override
    public void setGeekPriority(ThreadPriority priority) {
        mPriority = priority;
    }
}
