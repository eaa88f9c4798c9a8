// Stands in for kotlinx.coroutines' Active marker, the state of a waiter that has not completed.
package unnamed;

public final class SentinelValues {
    public static final StateMarker NONE_VALUE = new StateMarker("Active", 4);

    private SentinelValues() {
    }
}
