package unnamed;

/**
 * Sends completion errors to a ValueConverter supplied by the user.
 */
public final class UserSuppliedCompletionHandler
implements InternalCompletionHandler {
    public final ValueConverter handler;

    public UserSuppliedCompletionHandler(ValueConverter handler) {
        this.handler = handler;
    }

    @Override
    public final String toString() {
        // Shows the handler's simple class name plus this object's hex identity, to tell instances
        // apart in logs.
        return "InternalCompletionHandler.UserSupplied[" + this.handler.getClass().getSimpleName() + "@" + DebugStrings.hexAddress(this) + "]";
    }

    @Override
    public final void onError(Throwable throwable) {
        this.handler.convert(throwable);
    }
}
