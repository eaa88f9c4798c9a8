// Stand-in for the androidx.window loader that checks the window-extensions provider through its
// class loader.
package unnamed;

public class WindowExtensionsLoader {
    public final ClassLoader classLoader;

    public WindowExtensionsLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
