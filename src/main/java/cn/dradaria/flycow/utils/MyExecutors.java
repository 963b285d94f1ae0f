/*
 * Hands out one shared thread pool to every caller, rebuilding it after a shutdown and widening it
 * when a caller asks for more threads than the default. All three methods are synchronized on the
 * class and work on the same static executor. A pool returned earlier is therefore the one that
 * shutdown stops and that isTaskComplete inspects.
 */
package cn.dradaria.flycow.utils;

import cn.dradaria.flycow.common.utils.ZLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyExecutors {
    public static final int DEFAULT_CORE_THREADS = 7;
    public static final int DEFAULT_MAX_THREADS = DEFAULT_CORE_THREADS + 2;
    /**
     * With an unbounded LinkedBlockingQueue the pool never grows past its core size, because extra
     * tasks wait in the queue instead of starting new threads.
     */
    private static ThreadPoolExecutor sExecutors = new ThreadPoolExecutor(
        DEFAULT_CORE_THREADS, DEFAULT_MAX_THREADS, 500, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>());

    public static synchronized ExecutorService newFixedThreadPool(int nThreads) {
        if (sExecutors.isShutdown()) {
            sExecutors = new ThreadPoolExecutor(DEFAULT_CORE_THREADS, DEFAULT_MAX_THREADS, 500, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        }
        // Requests of 7 or fewer change nothing, and the core is never lowered again, so a size
        // raised once persists for later callers. The maximum is raised first so the core never
        // exceeds it; for example, 12 raises the maximum from 9 to 12, then the core to 12.
        if (nThreads > DEFAULT_CORE_THREADS) {
            if (nThreads > sExecutors.getMaximumPoolSize()) {
                sExecutors.setMaximumPoolSize(nThreads);
            }
            sExecutors.setCorePoolSize(nThreads);
        }
        sExecutors.setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("MyExecutors:" + t.getId());
                ZLog.i("cy", "MyExecutors newThread name:" + t.getName());
                return t;
            }
        });
        // Idle core threads end after the 500 ms keep-alive, so a pool with no work holds no
        // threads.
        sExecutors.allowCoreThreadTimeOut(true);
        return sExecutors;
    }

    public static synchronized void shutdown() {
        if (!sExecutors.isShutdown()) {
            ZLog.d("cy", "MyExecutors shutdown");
            sExecutors.shutdown();
        }
    }

    public static synchronized boolean isTaskComplete() {
        if (!sExecutors.isShutdown()) {
            ZLog.d("cy","MyExecutors getTaskCount:" + sExecutors.getTaskCount());
            // Both counts are approximate snapshots while threads run. Once the pool is shut down
            // this returns true even if queued or running tasks remain.
            if (sExecutors.getTaskCount() > sExecutors.getCompletedTaskCount()) {
                return false;
            }
        }
        return true;
    }
}
