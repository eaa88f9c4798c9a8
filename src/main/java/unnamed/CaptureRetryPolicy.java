/*
 * Decides whether a failed capture attempt is retried, using exponential backoff with jitter
 * derived from the base delay. Mode 1 uses the backoff directly. Mode 0 holds a nested mode-1
 * policy and reuses its verdict and delay, and when backoff gives up it reclassifies the failure.
 */
package unnamed;

public final class CaptureRetryPolicy implements RetryPolicy2 {
    public final int mode;
    public final RetryPolicy2 delegate;

    public CaptureRetryPolicy(int mode, long baseDelayMillis) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.delegate = new ExponentialBackoff(baseDelayMillis, new JitterSource(baseDelayMillis));
                return;
            default:
                // Any mode other than 1 nests a mode-1 policy, and the mode-0 casts in decide and
                // getDelayMillis depend on that nesting.
                this.delegate = new CaptureRetryPolicy(1, baseDelayMillis);
                return;
        }
    }

    @Override
    public final RetryAction decide(RetryAttempt attempt) {
        switch (mode) {
            // When backoff gives up, complete without failure only for a RetryableCameraException
            // that still reports at least one camera; otherwise fail.
            case 0: {
                // Mode 0 wraps a mode-1 policy and inspects its backoff result
                boolean ok = ((ExponentialBackoff) ((CaptureRetryPolicy) delegate).delegate).decide(attempt).retry;
                if (!ok) {
                    Throwable cause = attempt.cause;
                    if (cause instanceof RetryableCameraException) {
                        GfxSchemaReader.truncateTag("CameraX");
                        if (((RetryableCameraException) cause).availableCameraCount > 0) {
                            return RetryAction.COMPLETE_WITHOUT_FAILURE;
                        }
                    }
                    return RetryAction.NO_RETRY;
                }
                return RetryAction.RETRY;
            }
            default:
                // Mode 1 returns the backoff's own verdict as is, with no inspection of the
                // failure cause.
                return ((ExponentialBackoff) delegate).decide(attempt);
        }
    }

    @Override
    public final long getDelayMillis() {
        switch (mode) {
            case 0:
                // Mode 0 reports the nested backoff's current delay, so both modes expose the same
                // delay field.
                return ((ExponentialBackoff) ((CaptureRetryPolicy) delegate).delegate).delayMillis;
            default:
                return ((ExponentialBackoff) delegate).delayMillis;
        }
    }
}
