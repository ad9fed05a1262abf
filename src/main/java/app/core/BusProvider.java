/*
 * Gives the app one shared Otto event bus whose posts are always delivered on the main thread,
 * whichever thread calls post.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Creates one bus on first use and shares it across all three calls.
 */
public abstract class BusProvider {
    private static MainThreadBus bus;

    public static void post(Object object) {
        if (bus == null) {
            bus = new MainThreadBus();
        }
        bus.post(object);
    }

    public static void register(Object object) {
        if (bus == null) {
            bus = new MainThreadBus();
        }
        bus.register(object);
    }

    public static void unregister(Object object) {
        if (bus == null) {
            bus = new MainThreadBus();
        }
        bus.unregister(object);
    }

    private static class MainThreadBus extends Bus {
        private final Handler mainHandler;

        private MainThreadBus() {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void post(final Object object) {
            // A post made on the main thread is delivered synchronously. From any other thread the
            // event is queued to the main looper, so the caller returns before subscribers run.
            // Register and unregister are not redirected, so they stay under Otto's own thread
            // rules.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(object);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(object);
                    }
                });
            }
        }
    }
}
