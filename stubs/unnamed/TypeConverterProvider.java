// Stands in for the coroutines Android exception pre-handler (not served here); PluginRegistry only creates one.
package unnamed;

public final class TypeConverterProvider {
}
