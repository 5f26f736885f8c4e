/*
 * Runs background work on one shared ThreadPoolExecutor and posts work to the main thread through
 * a Handler on the main looper.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    private final static String TAG = ThreadUtils.class.getName();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * E.g. 8 processors give 4 core threads and at most 17; 2 processors give 2 and at most 5.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 30;
    /**
     * ThreadPoolExecutor adds threads beyond the core count only once these 128 slots are full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    private static final ThreadPoolExecutor executor;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order.
            return new Thread(r, "SparklySummary #" + threadNumber.getAndIncrement());
        }
    };

    static {
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, workQueue, threadFactory);
        // Idle threads, core ones included, end after 30 seconds, so an idle pool holds no
        // threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        executor = poolExecutor;
    }

    public static void execute(Runnable runnable) {
        // A task is skipped without notice when the queue is full and all threads up to the
        // maximum are busy, or the pool has been shut down.
        if (!executor.isShutdown()) {
            try {
                executor.execute(runnable);
            } catch (RejectedExecutionException ignored) {
            }
        }
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * delay is in milliseconds; post queues with no delay, so the runnable runs later even when
     * called on the main thread.
     */
    public static void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }
}
