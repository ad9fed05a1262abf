/*
 * Blocks until a future yields its result, retrying get after each interrupt. It then re-sets the
 * thread's interrupt flag before returning or throwing, so the caller still sees that an interrupt
 * happened.
 */
package futures.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class Uninterruptibles {
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        while (true) {
            try {
                Object result = future.get();
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return result;
            } catch (InterruptedException e) {
                // The interrupt is only recorded here; restoring it at once would make the next
                // get throw again immediately.
                interrupted = true;
            } catch (Throwable t) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw t;
            }
        }
    }
}
