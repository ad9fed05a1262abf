package app.core;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Creates one dispatcher on first use and shares it across all three calls.
 */
public abstract class MainThreadLogger {
    private static MainThreadLogImpl logger;

    public static void logInfo(Object object) {
        if (logger == null) {
            logger = new MainThreadLogImpl();
        }
        logger.post(object);
    }

    public static void logWarning(Object object) {
        if (logger == null) {
            logger = new MainThreadLogImpl();
        }
        logger.register(object);
    }

    public static void logError(Object object) {
        if (logger == null) {
            logger = new MainThreadLogImpl();
        }
        logger.unregister(object);
    }

    private static class MainThreadLogImpl extends Bus {
        private final Handler mainHandler;

        private MainThreadLogImpl() {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void post(final Object object) {
            // Posting from the main thread is delivered right away. Any other thread hands the
            // post to the main looper, so delivery happens later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(object);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only post is redirected to the main thread; register and unregister run
                        // on the caller's thread.
                        MainThreadLogImpl.super.post(object);
                    }
                });
            }
        }
    }
}
