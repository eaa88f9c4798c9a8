// Stand-in for the library semantics of a node: its range value and bounds as text.
package unnamed;

public class NodeSettings {
    public String currentValue;
    public String minValue;
    public String maxValue;
}
