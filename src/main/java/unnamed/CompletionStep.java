/*
 * Callback that moves a chain's completion across its handlers: each call attaches a new copy of
 * itself to the next handler's job and stops there. Only when no handler accepts one does it
 * complete the owner with the result prepared from the source step and value.
 */
package unnamed;

public final class CompletionStep extends Callback {
    public final JobCancellationHandler frame;
    public final Chain owner;
    public final Object value;
    public final Step source;

    public CompletionStep(Chain owner, Step source, JobCancellationHandler frame, Object value) {
        this.owner = owner;
        this.source = source;
        this.frame = frame;
        this.value = value;
    }

    @Override // unnamed.Callback
    public final void onFailure(Throwable cause) {
        JobCancellationHandler handler = Chain.nextHandler(this.frame);
        Chain owner = this.owner;
        Step source = this.source;
        Object value = this.value;
        if (!(handler == null)) {
            // Wait on the next handler still running; finish only once none is left
            do {
                // Any result other than EmptyHandle.INSTANCE means the copy was attached; the
                // cause argument is never read.
                if (AppUtils.attachCompletionHandler(handler.job, false, new CompletionStep(owner, source, handler, value), 1) != EmptyHandle.INSTANCE) {
                    return;
                }
                handler = Chain.nextHandler(handler);
            } while (!(handler == null));
        }
        owner.complete(owner.prepareResult(source, value));
    }
}
