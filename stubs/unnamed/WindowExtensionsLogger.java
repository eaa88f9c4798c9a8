// Stand-in for androidx.window's extensions logger object (renamed copy); nothing is logged.
package unnamed;

public final class WindowExtensionsLogger {
    public static final WindowExtensionsLogger INSTANCE = new WindowExtensionsLogger();
}
