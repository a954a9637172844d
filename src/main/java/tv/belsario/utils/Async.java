/*
 * A small threading helper. runOnUI runs work at once on the main thread or posts it there,
 * postOnUI always defers it, and runInBackground hands it to one shared pool.
 */
package tv.belsario.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Async {

    /**
     * Runs work on the main (UI) thread or on the SDK's background threads.
     */
    public static final class AsyncManager {

        /**
         * A cached pool creates threads on demand and reuses idle ones, with no fixed upper bound.
         * Daemon threads do not keep the process alive.
         */
        public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "BelsarioBackground");
            thread.setDaemon(true);
            return thread;
        });

        /**
         * Runs the task at once when called on the main thread, else posts it to the main looper.
         */
        public static void runOnUI(@NonNull Runnable task) {
            // An identity check on loopers; a background thread without a looper gets null here
            // and takes the posting path.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                postOnUI(task);
            }
        }

        /**
         * Posts the task to the main looper, so it runs after what the caller is doing now.
         */
        public static void postOnUI(@NonNull Runnable task) {
            // A new Handler per call, but all of them share the main looper's queue, so posted
            // tasks run in posting order.
            new Handler(Looper.getMainLooper()).post(task);
        }

        public static void runInBackground(@NonNull Runnable task) {
            BACKGROUND.execute(task);
        }
    }
}
