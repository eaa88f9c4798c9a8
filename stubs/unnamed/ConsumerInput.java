// Stands in for the value type that ThrowingConsumer accepts; no member of it is used anywhere.
package unnamed;

public interface ConsumerInput {
}
