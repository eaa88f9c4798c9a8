// Stand-in for kotlin.jvm.functions.Function0 as this build renamed it (invoke is called execute).
package unnamed;

public interface ObjectSupplier {
    Object execute();
}
