/*
 * Immutable record of a label, a list of values and a weight; label.getClass() makes a null label
 * fail at construction with a NullPointerException.
 */
package unnamed;

import java.util.ArrayList;

public final class AnimationData {
    public final String label;
    public final ArrayList values;
    public final double weight;

    public AnimationData(String label, ArrayList values, double weight) {
        label.getClass();
        this.label = label;
        this.values = values;
        this.weight = weight;
    }
}
