// Stand-in for androidx.window's ExtensionWindowBackend holder (renamed copy); only its class loader is used.
package unnamed;

public final class WindowBackendHolder {
}
