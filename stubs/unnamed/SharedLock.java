// Stands in for a renamed library lock object (a plain monitor held in a static field).
package unnamed;

public final class SharedLock {
}
