/*
 * A bound reference to a one-argument member of the receiver (the engine's readAsset), used where
 * an asset reader is expected. The name, signature and flags describe the referenced member.
 */
package unnamed;

public final class MethodRef implements TimingSink {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final int extraFlags;
    public final int kind;

    public MethodRef(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.extraFlags = extraFlags;
        this.kind = kind;
    }

    /** Calls the referenced one-argument member (e.g. readAsset) on the receiver. */
    @Override
    public Object loadShaderSource(String path) {
        try {
            return receiver.getClass().getMethod(name, String.class).invoke(receiver, path);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
