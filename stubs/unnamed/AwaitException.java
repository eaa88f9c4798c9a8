// Stands in for the checked exception that the renamed concurrent-futures Resolver copy (Awaitable) declares besides CameraAccessError.
package unnamed;

public final class AwaitException extends Exception {
}
