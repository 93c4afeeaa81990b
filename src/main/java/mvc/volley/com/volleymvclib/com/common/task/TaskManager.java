/*
 * Queues each runnable on one static pool of four threads, created when the class loads. At most
 * four run at once, and the rest wait in submission order.
 */
package mvc.volley.com.volleymvclib.com.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs request runnables on a shared pool.
 */
public class TaskManager {
    private static final ExecutorService sPool = Executors.newFixedThreadPool(4);

    public static void startRunnableRequestInPool(Runnable runnable) {
        sPool.execute(runnable);
    }
}
