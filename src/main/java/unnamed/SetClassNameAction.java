/*
 * Accessibility action that sets its stored class name on each node it is applied to; it passes 14
 * to its base class and ignores the visitor.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class SetClassNameAction extends AccessibilityAction {
    public final String className;

    public SetClassNameAction(String str) {
        super(14);
        this.className = str;
    }

    @Override
    public final void applyTo(AccessibilityNodeInfo accessibilityNodeInfo, NodeVisitor nodeVisitor) {
        accessibilityNodeInfo.setClassName(this.className);
    }
}
