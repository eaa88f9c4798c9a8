// Stands in for kotlinx.coroutines' CompletedContinuation: a finished waiter state with an optional cause.
package unnamed;

public final class FailureHolder {
    public final Object cause;

    public FailureHolder(Object cause) {
        this.cause = cause;
    }
}
