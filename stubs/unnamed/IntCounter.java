// Stands in for a renamed library counter that starts at a given value.
package unnamed;

public final class IntCounter {
    public volatile int value;

    public IntCounter(int value) {
        this.value = value;
    }
}
