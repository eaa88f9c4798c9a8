// Stands in for the embedding's key-event responder type (KeyEventState only counts them).
package unnamed;

public interface KeyResponder {
}
