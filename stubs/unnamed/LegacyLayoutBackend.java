// Stand-in for androidx.window's ExtensionWindowBackendApi1 (renamed copy): a layout component and its consumer adapter.
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

public final class LegacyLayoutBackend {
    public final WindowLayoutComponent component;
    public final WindowLayoutRegistrar consumerAdapter;

    public LegacyLayoutBackend(WindowLayoutComponent component, WindowLayoutRegistrar consumerAdapter) {
        this.component = component;
        this.consumerAdapter = consumerAdapter;
    }
}
