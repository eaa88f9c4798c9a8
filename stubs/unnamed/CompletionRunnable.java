// Stand-in for the CameraX runnable that hands a surface request's completion to its listener.
package unnamed;

public final class CompletionRunnable implements Runnable {
    public final Consumer2 listener;
    public final Completion completion;
    public final int kind;

    public CompletionRunnable(Consumer2 listener, Completion completion, int kind) {
        this.listener = listener;
        this.completion = completion;
        this.kind = kind;
    }

    @Override
    public final void run() {
        listener.accept(completion);
    }
}
