/*
 * Checked exception carrying only the wrapped cause.
 */
package unnamed;

public final class WrappedException extends Exception {
  public WrappedException(Throwable cause) {
    super(cause);
  }
}
