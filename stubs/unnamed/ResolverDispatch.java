// Stands in for CameraX's merged future resolver (a renamed copy, the last argument is the kind);
// only FutureChain's kind is called: it hands the completer to the chain.
package unnamed;

public final class ResolverDispatch implements Awaitable {
    public final Object owner;
    public final int kind;

    public ResolverDispatch(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object awaitResult(Completer completer) {
        FutureWrapper chain = (FutureWrapper) this.owner;
        chain.completer = completer;
        return "FutureChain[" + chain + "]";
    }
}
