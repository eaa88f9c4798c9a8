// Stand-in for androidx.window's ExtensionWindowBackendApi2 (renamed copy): wraps a layout component.
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

public final class ModernLayoutBackend {
    public final WindowLayoutComponent component;

    public ModernLayoutBackend(WindowLayoutComponent component) {
        this.component = component;
    }
}
