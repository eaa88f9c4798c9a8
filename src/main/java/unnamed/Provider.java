package unnamed;

/**
 * Supplies a ProvidedItem on each call.
 */
public interface Provider {
  ProvidedItem get();
}
