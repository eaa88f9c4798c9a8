// Stand-in for androidx.window's SafeWindowLayoutComponentProvider (renamed copy): finds the vendor layout component.
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

public final class ExtensionsLoader {
    public final ClassLoader loader;
    public final WindowLayoutRegistrar consumerAdapter;

    public ExtensionsLoader(ClassLoader loader, WindowLayoutRegistrar consumerAdapter) {
        this.loader = loader;
        this.consumerAdapter = consumerAdapter;
    }

    /** The vendor's layout component, or null when the device has no window extensions. */
    public WindowLayoutComponent getWindowLayoutComponent() {
        try {
            Class<?> provider = loader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
            Object extensions = provider.getMethod("getWindowExtensions").invoke(null);
            Object component = extensions.getClass().getMethod("getWindowLayoutComponent").invoke(extensions);
            return component instanceof WindowLayoutComponent ? (WindowLayoutComponent) component : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
