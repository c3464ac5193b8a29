package com.pelvivel.thread;

import com.pelvivel.thread.factory.BaseThreadFactory;
import com.pelvivel.thread.factory.IOThreadFactory;
import com.pelvivel.thread.task.GeekTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * one pool per thread type; waiting tasks run in priority order
 */
public class GeekThreadManager {

    private static final GeekThreadManager sInstance = new GeekThreadManager();

    private final Map<ThreadType, ExecutorService> mPools = new ConcurrentHashMap<>();
    private final Map<Integer, GeekTask> mTasks = new ConcurrentHashMap<>();
    private final AtomicInteger mTaskId = new AtomicInteger();

    public static GeekThreadManager getInstance() {
        return sInstance;
    }

    private ExecutorService getPool(ThreadType type) {
        return mPools.computeIfAbsent(type, t -> {
            int threads = t == ThreadType.SERIAL_THREAD ? 1 : Math.max(2, Runtime.getRuntime().availableProcessors());
            ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<>(), t == ThreadType.NORMAL_THREAD ? new IOThreadFactory() : new BaseThreadFactory());
            pool.allowCoreThreadTimeOut(true);
            return pool;
        });
    }

    public int submitCancelable(GeekTask task, ThreadType type) {
        // finished tasks leave the cancel map as new ones come in
        mTasks.values().removeIf(GeekTask::isDone);
        final int id = mTaskId.incrementAndGet();
        mTasks.put(id, task);
        try {
            getPool(type).execute(task);
        } catch (Exception e) {
            mTasks.remove(id);
            return -1;
        }
        return id;
    }

    public boolean cancelWork(int taskId) {
        GeekTask task = mTasks.remove(taskId);
        return task != null && task.cancel(true);
    }
}
