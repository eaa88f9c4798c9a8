/*
 * Extends IoUtils and keeps the BindingTarget given at construction.
 */
package unnamed;

public final class PluginBinding extends IoUtils {
    public final BindingTarget delegate;

    public PluginBinding(BindingTarget delegate) {
        this.delegate = delegate;
    }
}
