// Stand-in for the library visitor handed along with an AccessibilityNodeInfo.
package unnamed;

public class NodeVisitor {
}
