/*
 * An immutable value naming a Dart bundle path, an optional library path and a function name, with
 * equality based on the bundle path and function name.
 */
package unnamed;

/** Bundle path and function name of a Dart entrypoint. */
public final class DartEntrypoint {

  public final String bundlePath;

  /** {@code null} when built with the two-argument constructor. */
  public final String libraryPath;

  public final String functionName;

  public DartEntrypoint(String bundlePath, String functionName) {
    this.bundlePath = bundlePath;
    this.libraryPath = null;
    this.functionName = functionName;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DartEntrypoint that = (DartEntrypoint) o;

    // libraryPath is left out of equals and hashCode, so entries that differ only in it compare
    // equal and hash alike. A null bundlePath or functionName makes these methods throw.
    if (!bundlePath.equals(that.bundlePath)) return false;
    return functionName.equals(that.functionName);
  }

  @Override
  public final int hashCode() {
    int result = bundlePath.hashCode();
    result = 31 * result + functionName.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "DartEntrypoint( bundle path: " + bundlePath + ", function: " + functionName + " )";
  }

  public DartEntrypoint(String bundlePath, String libraryPath,
      String functionName) {
    this.bundlePath = bundlePath;
    this.libraryPath = libraryPath;
    this.functionName = functionName;
  }
}
