// Stand-in for a merged library base class chosen by code; AccessibilityRoleDelegate uses it as the
// accessibility delegate that fills a node from its NodeSettings.
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public class FilterCodec {
    /** Code 1; the use case defaults take it as their aspect-ratio strategy. */
    public static final FilterCodec typeOne = new FilterCodec(1);

    public final int code;

    public FilterCodec(int code) {
        this.code = code;
    }

    public void onAccessibilityNode(AccessibilityNodeInfo info, NodeSettings settings) {
    }
}
