// Stand-in for a CameraX session-error lambda (renamed copy): kind 2 rebuilds the repeating session output.
package unnamed;

public final class ReleaseRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ReleaseRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((TransportEventBuilder) target).buildSurfaceOutput();
    }
}
