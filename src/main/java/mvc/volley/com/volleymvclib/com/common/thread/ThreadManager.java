/*
 * Lazily creates one shared instance. Its cached pool reuses an idle thread or starts a new one,
 * so submitted work never waits in a queue and the thread count has no fixed limit.
 */
package mvc.volley.com.volleymvclib.com.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work (e.g. downloads) on a shared pool.
 */
public class ThreadManager {
    private static ThreadManager sInstance;
    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public static synchronized ThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadManager();
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mPool.execute(runnable);
    }
}
