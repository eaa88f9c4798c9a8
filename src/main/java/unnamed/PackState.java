package unnamed;

/** The state of the effects pack: not installed, downloading, failed or ready. */
public interface PackState {
}
