/*
 * Runs a job whose completion, cancellation and resumption are all passed on to one shared
 * DeferredState. Cancellation does nothing once the job is completed or finishing. Otherwise
 * cancelJob first completes the state with the cause and only then calls handleCancel. setHandler
 * attaches a completion handler by compare-and-set on the state's slot. If a result is already
 * marked as registering, the handler is invoked at once instead of being stored.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class DeferredHandler extends AbstractJob implements Cancellable, CompletionListener {
    public final DeferredState state;

    public DeferredHandler(CoroutineContext context, DeferredState state) {
        super(context, true);
        this.state = state;
    }

    @Override
    public final Object resume(Object value) {
        return this.state.resume(value);
    }

    @Override
    public final void cancelWith(CancellationException cause) {
        Object state = getStateValue();
        if (state instanceof CompletedState) {
            return;
        }
        if ((state instanceof FinishingState) && ((FinishingState) state).isFinishing()) {
            return;
        }
        // A null cause is replaced by a new CancelException that carries this job's debug name and
        // the job itself.
        cancelJob(cause != null ? cause : new CancelException(debugName(), null, this));
    }

    @Override
    public final void cancelJob(CancellationException cause) {
        this.state.tryComplete(cause, true);
        handleCancel(cause);
    }

    @Override
    public final void onCancelled(Throwable cause, boolean handled) {
        // If the state does not accept the cause and no one handled it, the exception goes to the
        // context's handler so it is not lost.
        if (!this.state.tryComplete(cause, false) && !handled) {
            Executors2.handleException(this.context, cause);
        }
    }

    @Override
    public final void onCompleted(Object obj) {
        // The cast makes any non-Unit value fail with a ClassCastException before the state is
        // completed.
        Unit value = (Unit) obj;
        this.state.tryComplete(null, false);
    }

    public final void setHandler(CompletionHandler handler) {
        Object state;
        DeferredState deferred = this.state;
        while (true) {
            // Storing into an empty slot ends the call. The handler is kept for later rather than
            // run now.
            if (!DeferredState.UPDATER.compareAndSet(deferred, null, handler)) {
                state = DeferredState.UPDATER.get(deferred);
                StateToken registering = Markers.REGISTERING;
                if (state == registering) {
                    StateToken registered = Markers.REGISTERED;
                    // Retries while the slot still reads REGISTERING, because another thread may
                    // change it between the read and the swap.
                    do {
                        if (DeferredState.UPDATER.compareAndSet(deferred, registering, registered)) {
                            handler.invoke(deferred.getResult());
                            return;
                        }
                    } while (DeferredState.UPDATER.get(deferred) == registering);
                } else {
                    if (state == Markers.REGISTERED) {
                        AssetErrors.report("Another handler was already registered and successfully invoked");
                        return;
                    }
                    // Any other value in the slot means a different handler already sits there.
                    Checks2.failWith(state, "Another handler is already registered: ");
                    return;
                }
            } else {
                return;
            }
        }
    }
}
