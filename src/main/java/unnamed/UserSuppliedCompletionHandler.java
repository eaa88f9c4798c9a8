/*
 * invoke passes the completion throwable straight to the handler's convert method, and toString
 * names the handler's class and this wrapper's hex address for debugging.
 */
package unnamed;

/**
 * Sends completion errors to a ValueMapper supplied by the user.
 */
public final class UserSuppliedCompletionHandler
implements CompletionCallback {
    public final ValueMapper handler;

    public UserSuppliedCompletionHandler(ValueConverter handler) {
        this.handler = handler;
    }

    @Override
    public final String toString() {
        return "InternalCompletionHandler.UserSupplied[" + this.handler.getClass().getSimpleName() + "@" + kotlinx.coroutines.DebugStringsKt.getHexAddress(this) + "]";
    }

    @Override
    public final void invoke(Throwable throwable) {
        this.handler.convert(throwable);
    }
}
