// Stand-in for the cancelled state of androidx.concurrent AbstractResolvableFuture.
package unnamed;

public final class Cancelled {
    public final boolean interrupted;

    public Cancelled(boolean interrupted) {
        this.interrupted = interrupted;
    }
}
