/*
 * Failure variant of Check holding an error code and a message.
 */
package unnamed;

public final class ErrorResult extends Check implements CacheResult {
  public final String message;
  public final String code;

  public ErrorResult(String code, String message) {
    this.code = code;
    this.message = message;
  }
}
