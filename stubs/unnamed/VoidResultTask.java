// Stands in for the listener of CameraX Futures.transformVoidFuture (renamed copy): completes the completer with null.
package unnamed;

public final class VoidResultTask implements Runnable {
    public final Completer completer;

    public VoidResultTask(Completer completer) {
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(null);
    }
}
