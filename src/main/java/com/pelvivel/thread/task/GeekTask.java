package com.pelvivel.thread.task;

import com.pelvivel.thread.ThreadPriority;

import java.util.concurrent.FutureTask;

/**
 * cancelable task that the pools order by priority
 */
public class GeekTask<V> extends FutureTask<V> implements GeekPriorityComparable {

    private ThreadPriority mPriority;

    public GeekTask(Runnable runnable, V result, ThreadPriority priority) {
        super(runnable, result);
        mPriority = priority;
    }

    @Override
    public int compareTo(GeekPriorityComparable o) {
        if (o == null) {
            return 1;
        }
        return getGeekPriority().getPriorityValue() - o.getGeekPriority().getPriorityValue();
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
