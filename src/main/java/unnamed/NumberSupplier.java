package unnamed;

/** Supplies a number when asked, e.g. the look cache's body size cap. */
public interface NumberSupplier {
    Object get();
}
