/*
 * Process-wide hook: callback runs whenever a window-extensions instance wrapper is published
 * (SwitchCallable code 3); each FaceTracker-created wrapper counts the call and runs the one it
 * replaced.
 */
package unnamed;

public final class GlobalState {
    public static volatile SwitchCallable callback;
    public static volatile InstanceWrapper wrapper;
    /** Extra landmarker flags while the engine's hybrid auto mode is on (6), else 0. */
    public static volatile int hybridFlags;

    private GlobalState() {
    }
}
