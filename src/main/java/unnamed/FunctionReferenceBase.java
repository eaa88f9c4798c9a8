/*
 * Base for function references that carry their arity and give equality, hashing and text without
 * Kotlin reflection.
 */
package unnamed;

public abstract class FunctionReferenceBase extends CallableRefBase implements kotlin.jvm.internal.FunctionBase, ReflectedFunction, kotlin.Function {
    public final int arity;

    @Override
    public final int getArity() {
        return this.arity;
    }

    /**
     * Only bit 1 of flags is passed to the base constructor, as a boolean.
     */
    public FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int flags, int reserved) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
    }

    public FunctionReferenceBase(int arity, Class owner, String name, String signature, int flags) {
        this(arity, kotlin.jvm.internal.CallableReference.NO_RECEIVER, owner, name, signature, flags, 0);
    }

    /**
     * Two references are equal when name, signature and owner match and the receivers are
     * null-safe equal; a non-base ReflectedFunction is compared against resolve(), which returns
     * this.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FunctionReferenceBase)) {
            return (o instanceof ReflectedFunction) && o.equals(resolve());
        }
        CallableRefBase other = (FunctionReferenceBase) o;
        return name.equals(other.name) && signature.equals(other.signature) && Checks.equalsNullSafe(receiver, other.receiver) && getOwner().equals(other.getOwner());
    }

    public final ReflectedFunction resolve() {
        ReflectionSupport.instance.getClass();
        return this;
    }

    /**
     * The receiver is left out of the hash, which stays consistent with equals, since equal
     * references have equal owner, name and signature.
     */
    @Override
    public final int hashCode() {
        int result = (getOwner().hashCode() * 31) + name.hashCode();
        return (31 * result) + signature.hashCode();
    }

    /**
     * Caches this in reflected on first use; "<init>" prints as a constructor, and any other name
     * as "function name".
     */
    @Override
    public final String toString() {
        ReflectedFunction function = this.reflected;
        if (function == null) {
            resolve();
            this.reflected = this;
            function = this;
        }
        if (function != this) {
            return function.toString();
        }
        String name = this.name;
        if ("<init>".equals(name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return Strings.concat("function ", name, " (Kotlin reflection is not available)");
    }
}
