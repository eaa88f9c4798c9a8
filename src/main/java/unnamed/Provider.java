package unnamed;

/**
 * Supplies a value on each call.
 */
public interface Provider {
  Object get();

}
