/*
 * Stops retrying when status is 2 after two or more attempts and the cause is not an
 * ExcludedCause; otherwise defers to RetryPolicy2.DEFAULT.
 */
package unnamed;

public final class RetryPolicy implements RetryPolicy2 {
    @Override
    public final RetryAction decide(RetryAttempt attempt) {
        if (attempt.status == 2 && !(attempt.cause instanceof ExcludedCause) && attempt.attempts >= 2) {
            return RetryAction.NO_RETRY;
        }
        return RetryPolicy2.DEFAULT.decide(attempt);
    }
}
