/*
 * Four override priority levels whose declaration order sets their ordinal and compareTo order.
 */
package unnamed;

public enum OverridePriority {
    ALWAYS_OVERRIDE,
    HIGH_PRIORITY_REQUIRED,
    REQUIRED,
    OPTIONAL;

    OverridePriority() {
    }
}
