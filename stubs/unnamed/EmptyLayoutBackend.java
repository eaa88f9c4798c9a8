// Stand-in for androidx.window's ExtensionWindowBackendApi0 (renamed copy): a backend that reports no layout.
package unnamed;

public final class EmptyLayoutBackend {
}
