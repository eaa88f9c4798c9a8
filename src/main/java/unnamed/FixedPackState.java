package unnamed;

/** The pack states that carry no data. */
public enum FixedPackState implements PackState {
    NOT_INSTALLED,
    READY
}
