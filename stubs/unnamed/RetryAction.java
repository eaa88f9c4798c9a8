// Stands in for the CameraX retry decision (renamed library copy): whether to retry, and after what delay.
package unnamed;

public final class RetryAction {
    public static final RetryAction NO_RETRY = new RetryAction(false, 0L);
    public static final RetryAction RETRY = new RetryAction(true, 500L);

    public final boolean retry;
    public final long delayMillis;

    public RetryAction(boolean retry, long delayMillis) {
        this.retry = retry;
        this.delayMillis = delayMillis;
    }

    /** Stops retrying and lets the task finish as if it had worked. */
    public static final RetryAction COMPLETE_WITHOUT_FAILURE = new RetryAction(false, 0L, true);

    public boolean completeWithoutFailure;

    public RetryAction(boolean retry, long delayMillis, boolean completeWithoutFailure) {
        this(retry, delayMillis);
        this.completeWithoutFailure = completeWithoutFailure;
    }
}
