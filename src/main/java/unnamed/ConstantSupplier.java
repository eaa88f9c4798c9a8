package unnamed;

/** A provider that returns one fixed value. */
public final class ConstantSupplier implements Provider, ScopedMarker {
  public final Object value;

  public ConstantSupplier(Object value) {
    this.value = value;
  }

  @Override
  public final Object get() {
    // Returns the same reference on every call; nothing is copied.
    return value;
  }
}
