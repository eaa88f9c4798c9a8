/*
 * Contract for code that produces its result through a supplied Completer and may throw either
 * declared error.
 */
package unnamed;

public interface Awaitable {
    Object awaitResult(Completer completer) throws AwaitException, CameraAccessError;
}
