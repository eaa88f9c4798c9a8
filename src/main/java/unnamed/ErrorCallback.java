/*
 * Receives FaceTracker's state reports: a stage ("direct-full", "tasks", "failed",
 * "not_installed") followed by the error text.
 */
package unnamed;

public interface ErrorCallback {
    void report(String message);
}
