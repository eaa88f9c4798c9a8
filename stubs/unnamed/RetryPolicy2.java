// Stands in for the CameraX camera-provider retry policy interface (renamed library copy).
package unnamed;

public interface RetryPolicy2 {
    /** Retries with the default delay until the attempts have run for 6 seconds. */
    RetryPolicy2 DEFAULT = attempt -> attempt.elapsedMillis < 6000L ? RetryAction.RETRY : RetryAction.NO_RETRY;

    RetryAction decide(RetryAttempt attempt);

    /** How long the policy lets attempts run, in milliseconds; 0 means no limit. */
    default long getDelayMillis() {
        return 0L;
    }
}
