// Stands in for kotlinx InternalCompletionHandler.UserSupplied (renamed copy): calls the referenced handler.
package unnamed;

public final class CallbackAdapter implements CompletionCallback {
    public final CallbackReference reference;

    public CallbackAdapter(CallbackReference reference) {
        this.reference = reference;
    }

    @Override
    public void invoke(Throwable cause) {
        reference.receiver.invoke(cause);
    }
}
