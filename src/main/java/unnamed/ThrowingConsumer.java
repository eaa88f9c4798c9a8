/*
 * Consumer of a ConsumerInput whose accept may throw any checked Exception.
 */
package unnamed;

public interface ThrowingConsumer {
    void accept(ConsumerInput input) throws Exception;
}
