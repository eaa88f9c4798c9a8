// Stands in for the missing renamed library enum that Qualifier carries as its value (no caller names a constant).
package unnamed;

public enum Kind {
}
