/*
 * Cancellation node for a Chain. shouldHandle accepts any CancellationException, and otherwise
 * tries to cancel the job from getParent(), accepting only if that succeeds and the job is then
 * complete; handleCancellation passes getParent() to parentJob.tryCancel.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationHandler extends JobNode implements CancelHandle {
    @Override
    public final boolean shouldHandle(Throwable cause) {
        Chain job = getParent();
        return (cause instanceof CancellationException) ? true : (job.tryCancel(cause) && job.isComplete());
    }

    @Override
    public final void handleCancellation(Throwable cause) {
        this.parentJob.tryCancel(getParent());
    }

    public final Chain parentJob;

    public JobCancellationHandler(Chain parentJob) {
        this.parentJob = parentJob;
    }
}
