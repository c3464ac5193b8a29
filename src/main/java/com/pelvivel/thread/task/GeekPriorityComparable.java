/*
 * Contract for tasks or threads whose ThreadPriority can be read, replaced and compared.
 */
package com.pelvivel.thread.task;

import com.pelvivel.thread.ThreadPriority;

/**
 * task/runnable which provide comparable
 */
public interface GeekPriorityComparable extends Comparable<GeekPriorityComparable> {

    ThreadPriority getGeekPriority();

    void setGeekPriority(ThreadPriority priority);

}
