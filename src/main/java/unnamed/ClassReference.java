/*
 * Wraps a Class so that two wrappers are equal and hash alike exactly when their classes are
 * equal; toString adds a note that reflection is unavailable.
 */
package unnamed;

public final class ClassReference implements ClassHolder {
    public final Class javaClass;

    public ClassReference(Class cls) {
        this.javaClass = cls;
    }

    @Override // unnamed.ClassHolder
    public final Class getJavaClass() {
        return this.javaClass;
    }

    @Override
    public final boolean equals(Object obj) {
        // An object of any other ClassHolder type is never equal, even when it holds the same
        // class.
        return (obj instanceof ClassReference) && this.javaClass.equals(((ClassReference) obj).javaClass);
    }

    @Override
    public final int hashCode() {
        return this.javaClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.javaClass.toString() + " (Kotlin reflection is not available)";
    }
}
