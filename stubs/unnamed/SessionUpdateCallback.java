// Stand-in for the CameraX camera2 callback that completes once a given session update is seen.
package unnamed;

public final class SessionUpdateCallback {
    public final long updateId;
    public final Completer completer;

    public SessionUpdateCallback(long updateId, Completer completer) {
        this.updateId = updateId;
        this.completer = completer;
    }
}
