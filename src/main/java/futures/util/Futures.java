/*
 * Attaches a FutureCallback to a ListenableFuture. When the future completes, its listener runs
 * CallbackRunnable on the given executor. The runnable reads the finished value without reacting
 * to interrupts and calls exactly one of onSuccess or onFailure.
 */
package futures.util;

import base.Checks;
import base.ObjectStrings;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class Futures extends FuturesBase {
    public static void addCallback(ListenableFuture listenableFuture, FutureCallback futureCallback, Executor executor) {
        Checks.checkNotNull(futureCallback);
        listenableFuture.addListener(new CallbackRunnable(listenableFuture, futureCallback), executor);
    }

    public static Object getDone(Future future) throws ExecutionException {
        // Throws IllegalStateException for an unfinished future, so get can never block here.
        Checks.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }

    private static final class CallbackRunnable implements Runnable {
        final Future future;
        final FutureCallback callback;

        CallbackRunnable(Future future, FutureCallback futureCallback) {
            this.future = future;
            this.callback = futureCallback;
        }

        @Override
        public void run() {
            Object value;
            try {
                value = Futures.getDone(this.future);
            } catch (ExecutionException e) {
                // The callback receives the future's own failure, not the ExecutionException
                // wrapping it.
                this.callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                this.callback.onFailure(e);
                return;
            }
            this.callback.onSuccess(value);
        }

        public String toString() {
            return ObjectStrings.toStringHelper(this).addValue(this.callback).toString();
        }
    }
}
