/*
 * Keeps one lazily created, shared executor for DNS work: an unbounded thread pool, optionally
 * fronted by a single handler thread. enqueue posts each task to that handler thread when
 * initHandler has already run, and the handler thread then hands it to the pool; otherwise the
 * task goes straight to the pool. execute and submit log a rejected task instead of throwing, and
 * submit then returns null. After release shuts the pool down, the same instance stays in use, so
 * later tasks are rejected and only logged.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnstask;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hms.framework.common.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {
    private static final String TAG = "TaskManager";

    /**
     * Must be volatile for the double-checked locking in getInstance, so another thread never sees
     * a half-constructed instance.
     */
    private static volatile TaskManager instance = null;

    private Handler dnsHandler;

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call creates the handler thread; later calls return early and keep the
     * existing handler.
     */
    public void initHandler() {
        if (dnsHandler != null) {
            return;
        }
        HandlerThread handlerThread = new HandlerThread("DnsHandlerThread");
        handlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // always bound to a live thread.
        Looper looper = handlerThread.getLooper();
        dnsHandler = new Handler(looper);
    }

    public void enqueue(final Runnable runnable) {
        if (dnsHandler != null) {
            // Only the hand-off happens on the handler thread, in posting order; the task itself
            // still runs on a pool thread.
            dnsHandler.post(new Runnable() {
                @Override
                public void run() {
                    TaskManager.this.execute(runnable);
                }
            });
        } else {
            execute(runnable);
        }
    }

    private ExecutorService threadPoolExecutor = null;

    private TaskManager() {
        Logger.i(TAG, "DNS ThreadPool init!");
        // Core size 0 with a SynchronousQueue means each task goes directly to an idle thread or a
        // new one, never into a queue. Idle threads end after 60 seconds, so an unused pool holds
        // no threads.
        threadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new MyThreadFactory());
    }

    /**
     * Executes the runnable on the thread pool.
     *
     * @param runnable task to run
     */
    public void execute(Runnable runnable) {
        try {
            threadPoolExecutor.execute(runnable);
        } catch (RejectedExecutionException exPt) {
            Logger.e(TAG, "the runnable task cannot be accepted for execution");
        }
    }

    /**
     * Submits the runnable to the thread pool.
     *
     * @param runnable task to run
     * @return Future of the task, or null if it was rejected
     */
    public Future submit(Runnable runnable) {
        Future future = null;
        try {
            future = threadPoolExecutor.submit(runnable);
        } catch (RejectedExecutionException exPt) {
            Logger.e(TAG, "the runnable task cannot be accepted for execution");
        }
        return future;
    }

    /**
     * release ThreadPool
     */
    public void release() {
        Logger.i(TAG, "ThreadPool release!");
        // The constructor runs once, so the pool is never recreated after this shutdown.
        if (threadPoolExecutor != null && !threadPoolExecutor.isShutdown()) {
            threadPoolExecutor.shutdown();
        }
    }

    static class MyThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            // Every pool thread gets this same name.
            return new Thread(runnable, "DnsThreadPool");
        }
    }
}
