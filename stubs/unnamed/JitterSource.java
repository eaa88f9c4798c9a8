// Stand-in for the inner policy of CameraX's CameraProviderInitRetryPolicy (renamed copy): retries with
// the default delay unless the camera configuration failed (status 0).
package unnamed;

public final class JitterSource implements RetryPolicy2 {
    public final long timeoutMillis;

    public JitterSource(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public RetryAction decide(RetryAttempt attempt) {
        return attempt.status == 0 ? RetryAction.NO_RETRY : RetryAction.RETRY;
    }

    @Override
    public long getDelayMillis() {
        return timeoutMillis;
    }
}
