package unnamed;

/**
 * Base of a look-load result: OwnerRef carries the loaded look, ErrorResult a code and message.
 */
public abstract class Check {
}
