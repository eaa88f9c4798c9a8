// Stand-in for the kotlinx.coroutines settings holder that MainDispatcherHolder reads only to initialise it first (renamed copy; its caller uses no other member and ignores the value).
package unnamed;

public final class DispatcherSettings {
    private DispatcherSettings() {
    }

    public static int mode;
}
