// Stand-in for kotlin.jvm.internal.Reflection's factory (renamed copy): without kotlin-reflect it hands a reference back as is.
package unnamed;

public final class ReflectionSupport {
    public static final ReflectionSupport instance = new ReflectionSupport();
}
