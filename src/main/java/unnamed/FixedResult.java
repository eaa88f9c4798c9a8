/*
 * An Outcome that is never pending and returns the payload it was built with.
 */
package unnamed;

public final class FixedResult implements Outcome {
    public final Payload value;

    public FixedResult(Payload value) {
        this.value = value;
    }

    @Override
    public final boolean isPending() {
        return false;
    }

    @Override
    public final Payload getPayload() {
        return value;
    }
}
