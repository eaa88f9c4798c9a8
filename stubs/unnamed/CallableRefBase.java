// Stand-in for kotlin.jvm.internal.CallableReference (renamed copy): receiver, owner, name, signature and the cached reflected form.
package unnamed;

public abstract class CallableRefBase {
    public transient ReflectedFunction reflected;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;

    public CallableRefBase(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    /** The declaring class (Kotlin wraps it as a KClass or package; without reflection the class itself). */
    public Object getOwner() {
        return owner;
    }
}
