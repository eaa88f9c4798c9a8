// Stands in for a renamed library singleton that CameraUtil creates lazily.
package unnamed;

public final class LazyService {
    public static volatile LazyService instance;
}
