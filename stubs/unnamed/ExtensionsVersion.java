// Stand-in for androidx.window's ExtensionsUtil (renamed copy): the vendor extensions API level.
package unnamed;

public final class ExtensionsVersion {
    /** The vendor API level, or 0 when the extensions cannot be read. */
    public static int getLevel() {
        try {
            Class<?> provider = Class.forName("androidx.window.extensions.WindowExtensionsProvider");
            Object extensions = provider.getMethod("getWindowExtensions").invoke(null);
            return (Integer) extensions.getClass().getMethod("getVendorApiLevel").invoke(extensions);
        } catch (Throwable t) {
            return 0;
        }
    }
}
