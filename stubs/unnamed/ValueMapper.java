// Stand-in for kotlin.jvm.functions.Function1 as this build renamed it (invoke is called convert).
package unnamed;

public interface ValueMapper {
    Object convert(Object value);
}
