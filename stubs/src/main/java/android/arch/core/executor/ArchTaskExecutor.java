// Stand-in for android.arch.core:runtime's ArchTaskExecutor (not served): main thread through a Handler, disk IO on a small pool.
package android.arch.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the library class, this stub has no setDelegate, so tasks can't be sent to a substitute
 * executor.
 */
public class ArchTaskExecutor {

    private static ArchTaskExecutor sInstance;

    private final ExecutorService mDiskIO = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "arch_disk_io");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized ArchTaskExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new ArchTaskExecutor();
        }
        return sInstance;
    }

    public void executeOnDiskIO(Runnable runnable) {
        mDiskIO.execute(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void executeOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }
}
