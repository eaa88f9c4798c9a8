// Stands in for kotlin.jvm.internal.FunctionReferenceImpl (renamed copy): a reference to the
// handler's invoke(Throwable).
package unnamed;

public final class CallbackReference {
    public final int arity;
    public final CompletionCallback receiver;
    public final Class owner;
    public final String name;
    public final String signature;

    public CallbackReference(int arity, CompletionCallback receiver, Class owner, String name, String signature, int flags, int unused1, int unused2) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }
}
