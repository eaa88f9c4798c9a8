package unnamed;

public abstract class Dispatcher extends ContextElementBase implements ContextElement {
    /**
     * Lets lookups by a derived key find this dispatcher through BASE_KEY, as long as safeCast
     * accepts it.
     */
    public static final PolymorphicKey KEY = new PolymorphicKey(EvidenceLogger.BASE_KEY, ElementCast.INSTANCE);

    public Dispatcher() {
        super(EvidenceLogger.BASE_KEY);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        if (key instanceof PolymorphicKey) {
            PolymorphicKey k = (PolymorphicKey) key;
            // Matches when the key is this element's own key or a derived key whose base is this
            // element's key.
            if ((k == this.contextKey || k.baseKey == this.contextKey)) {
                // safeCast returns null when this dispatcher is not the subtype the key asks for;
                // lookup then returns null.
                ContextElement element = (ContextElement) k.safeCast.invoke(this);
                if (element != null) {
                    return element;
                }
            }
        } else if ((EvidenceLogger.BASE_KEY == key)) {
            return this;
        }

        return null;
    }

    @Override
    public final TaskContext minusKey(ContextKey key) {
        TaskContext result = this;
        if (key instanceof PolymorphicKey) {
            PolymorphicKey k = (PolymorphicKey) key;
            if ((k == this.contextKey || k.baseKey == this.contextKey)) {
                // Only removes this dispatcher when safeCast accepts it; otherwise the context is
                // returned unchanged.
                result = (ContextElement) k.safeCast.invoke(this) != null ? EmptyContext.INSTANCE : result;
            }
        } else if ((EvidenceLogger.BASE_KEY == key)) {
            result = EmptyContext.INSTANCE;
        }

        return result;
    }

    public boolean isDispatchNeeded() {
        // InlineDispatcher runs blocks in place, so callers can skip dispatch for it.
        return !(this instanceof InlineDispatcher);
    }

    public abstract void dispatch(TaskContext context, Runnable block);

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + '@' + DebugStrings.hexAddress(this);
    }
}
