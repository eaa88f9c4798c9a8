/*
 * Ties a CaptureSession's release to a completer. awaitResult stores the completer on the session,
 * and closeIfClosing finishes closing when the session is in state 5; both run under the session
 * lock.
 */
package unnamed;

public final class ReleaseCompleterCallback implements Awaitable {

    public final CaptureSession session;

    public ReleaseCompleterCallback(CaptureSession session) {
        this.session = session;
    }

    public final void closeIfClosing() {
        CaptureSession captureSession = this.session;
        synchronized (captureSession.lock) {
            if (captureSession.state == 5) {
                captureSession.closeNow(captureSession.pendingSession);
            }
        }
    }

    public final Object awaitResult(Completer completer) {
        CaptureSession captureSession = this.session;
        synchronized (captureSession.lock) {
            // Only one completer may be registered, so a second call fails this check.
            Checks.checkCondition(captureSession.releaseCompleter == null, "Release completer expected to be null");
            captureSession.releaseCompleter = completer;
            // The returned string only labels the pending result.
            return "Release[session=" + captureSession + "]";
        }
    }
}
