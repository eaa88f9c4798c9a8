// Stands in for the continuation handed to a renamed library async transform; it holds nothing.
package unnamed;

public final class TaskContinuation {
}
