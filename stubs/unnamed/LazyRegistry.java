// Stands in for a renamed library singleton that CameraUtil creates lazily.
package unnamed;

public final class LazyRegistry {
    public static volatile LazyRegistry instance;
}
