/*
 * Reports either a successful result or a thrown failure.
 */
package unnamed;

public interface ResultCallback2 {
    void onSuccess(Object result);
    void onError(Throwable exception);
}
