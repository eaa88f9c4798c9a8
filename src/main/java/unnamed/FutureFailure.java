package unnamed;

/** Holds what a future threw in place of its value. */
public final class FutureFailure {
    public final Throwable exception;

    public FutureFailure(Throwable exception) {
        this.exception = exception;
    }
}
