// Stands in for datatransport PriorityMapping (renamed copy): the stored int back to a Priority.
package unnamed;

public final class PriorityCodec {
    public static Priority fromValue(int value) {
        Priority[] all = Priority.values();
        if (value < 0 || value >= all.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return all[value];
    }
}
