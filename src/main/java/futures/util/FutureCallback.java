/*
 * Receives the outcome of a future: its value, or what made it fail.
 */
package futures.util;

public interface FutureCallback {
    void onFailure(Throwable thrown);

    void onSuccess(Object result);
}
