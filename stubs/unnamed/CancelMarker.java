// Stand-in for kotlinx.coroutines' WaiterEB (package-private in the served jar): the marker type of a waiter stored while the buffer expands.
package unnamed;

public final class CancelMarker {
}
