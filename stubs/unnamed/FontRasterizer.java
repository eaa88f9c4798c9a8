// Stand-in for the coroutines Android main-dispatcher factory (renamed copy; not served here); ServiceRegistry only creates one.
package unnamed;

public final class FontRasterizer {
}
