/*
 * Holds the installed effects pack's file finder; null while no pack is installed.
 */
package unnamed;

public final class CloseUtils {
    public static volatile InstalledFileFinder fileFinder;

    private CloseUtils() {
    }
}
