// Stand-in for CameraX's TimeoutRetryPolicy (renamed copy): follows the wrapped policy until the
// attempts have run for the timeout, less the delay before the next attempt.
package unnamed;

public final class ExponentialBackoff implements RetryPolicy2 {
    /** The timeout in milliseconds; 0 or less means no timeout. */
    public final long delayMillis;
    public final RetryPolicy2 delegate;

    public ExponentialBackoff(long delayMillis, RetryPolicy2 delegate) {
        this.delayMillis = delayMillis;
        this.delegate = delegate;
    }

    @Override
    public RetryAction decide(RetryAttempt attempt) {
        RetryAction action = delegate.decide(attempt);
        if (delayMillis > 0 && attempt.elapsedMillis >= delayMillis - action.delayMillis) {
            return RetryAction.NO_RETRY;
        }
        return action;
    }

    @Override
    public long getDelayMillis() {
        return delayMillis;
    }
}
