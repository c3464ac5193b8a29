package com.pelvivel.thread;

import com.pelvivel.thread.task.GeekTask;

/**
 * expose functions to execute task in geek manger
 */
public class GeekThreadPools {

    /**
     * Execute runnale with default tyep:ThreadType.NORMAL_THREAD and ThreadPriority.NORMAL
     *
     * @return int if return < 0, there is something wrong when submitting a task.
     */
    public static int executeWithGeekThreadPool(Runnable runnableTask) {
        // Delegates with the defaults, so a null task still yields -1 through the overload.
        return executeWithGeekThreadPool(runnableTask, ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
    }

    /**
     * execute runnale task with given type and priority
     *
     * @return int if return < 0, there is something wrong when submitting a task.
     */
    public static int executeWithGeekThreadPool(Runnable runnableTask, ThreadType type,
                                                ThreadPriority priority) {
        // A null task is never submitted; -1 is the failure signal callers check with "< 0".
        if (runnableTask == null) {
            return -1;
        }
        // Null type and priority fall back to the same defaults as the one-argument overload.
        if (type == null) {
            type = ThreadType.NORMAL_THREAD;
        }
        if (priority == null) {
            priority = ThreadPriority.NORMAL;
        }
        final GeekTask t = new GeekTask<>(runnableTask, null, priority);
        return GeekThreadManager.getInstance().submitCancelable(t, type);
    }

    /**
     * try to cancel task whose taskId is given.
     *
     * @return boolean if operation succeed or not
     */
    public static boolean cancelWork(int taskId) {
        // Negative ids are rejected before the manager is asked, so an id from a failed submit
        // cancels nothing.
        return taskId >= 0 && GeekThreadManager.getInstance().cancelWork(taskId);
    }


}
