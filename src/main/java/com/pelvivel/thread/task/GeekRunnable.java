/*
 * Abstract Runnable that carries a mutable ThreadPriority, with run left to subclasses. compareTo
 * orders instances by getPriorityValue, and equals requires both the same priority and the same
 * object.
 */
package com.pelvivel.thread.task;

import com.pelvivel.thread.ThreadPriority;

public abstract class GeekRunnable implements Runnable, GeekPriorityComparable {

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
        // In an ascending sort, smaller values come first: values 1 and 3 give -2, so this
        // instance sorts before the other.
        return this.getGeekPriority().getPriorityValue() - o.getGeekPriority().getPriorityValue();
    }

    public GeekRunnable(ThreadPriority threadPriority) {
        mPriority = threadPriority;
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals is Object's reference check, so two distinct instances are never equal even
        // when their priorities match.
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
