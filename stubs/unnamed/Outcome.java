// Stands in for the library result type that FixedResult implements (a renamed copy).
package unnamed;

public interface Outcome {
    boolean isPending();

    Payload getPayload();
}
