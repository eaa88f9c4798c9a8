/*
 * Immutable record of a code, a level, a position and an optional label.
 */
package unnamed;

public final class TaggedValue {
    public final int position;
    public final String label;
    public final int code;
    public final int level;

    public TaggedValue(int code, int level, int position, String label) {
        this.label = label;
        this.code = code;
        this.level = level;
        this.position = position;
    }

    /**
     * A value known only by its code: level 0, position -1 and no label.
     */
    public TaggedValue(int code) {
        this(code, 0, -1, null);
    }

    /**
     * Stores the slot index as code and the shape count as level; this constructor always sets
     * position to -1 but keeps the label.
     */
    public TaggedValue(String slotLabel, int slotIndex, int shapeCount) {
        label = slotLabel;
        code = slotIndex;
        level = shapeCount;
        this.position = -1;
    }
}
