// Stand-in for androidx.window's ConsumerAdapter (renamed copy; ClassLoaderHolder is the fuller copy): holds the class loader.
package unnamed;

public final class WindowLayoutRegistrar {
    public final ClassLoader loader;

    public WindowLayoutRegistrar(ClassLoader loader) {
        this.loader = loader;
    }
}
