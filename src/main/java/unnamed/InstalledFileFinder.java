/*
 * Finds a file of an installed effects pack by kind ("model", "lib") and name; returns a File or
 * null.
 */
package unnamed;

public interface InstalledFileFinder {
    Object find(String kind, String name);
}
