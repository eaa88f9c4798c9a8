// Stand-in for a library accessibility delegate that fills an AccessibilityNodeInfo; code names
// what it sets.
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityAction {
    public final int code;

    public AccessibilityAction(int code) {
        this.code = code;
    }

    public void applyTo(AccessibilityNodeInfo info, NodeVisitor visitor) {
    }
}
