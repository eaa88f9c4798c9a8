/*
 * Fills in accessibility node info according to kind. Kinds 0 and 1 present the node as a spinner
 * that can open a popup. Any other kind presents it as a progress bar, with range info parsed from
 * the string values in NodeSettings.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class SpinnerProgressDelegate extends FilterCodec {
    public final int kind;

    public SpinnerProgressDelegate(int kind) {
        super(14);
        this.kind = kind;
    }

    @Override
    public final void onAccessibilityNode(AccessibilityNodeInfo info, NodeSettings delegate) {
        // Cases 0 and 1 do the same thing.
        switch (this.kind) {
            case 0:
                info.setClassName("android.widget.Spinner");
                info.setCanOpenPopup(true);
                break;
            case 1:
                info.setClassName("android.widget.Spinner");
                info.setCanOpenPopup(true);
                break;
            default:
                info.setClassName("android.widget.ProgressBar");
                // Range info is set only when currentValue is present. Otherwise the node is just
                // labelled as a progress bar.
                if (delegate.currentValue != null) {
                    String minText = delegate.minValue;
                    // A missing or unparseable bound falls back to infinity: negative for min,
                    // positive for max.
                    float min = Float.NEGATIVE_INFINITY;
                    if (minText != null) {
                        try {
                            min = Float.parseFloat(minText);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    String maxText = delegate.maxValue;
                    float max = Float.POSITIVE_INFINITY;
                    if (maxText != null) {
                        try {
                            max = Float.parseFloat(maxText);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    try {
                        // Type 1 is the float range type. For example, min "0", max "100" and
                        // current "42.5" give a 0–100 range at 42.5.
                        info.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(1, min, max, Float.parseFloat(delegate.currentValue)));
                        break;
                    } catch (NumberFormatException ignored) {
                        // If currentValue does not parse, SDK 36 and later report type 3, the
                        // indeterminate type. Older SDKs report an all-zero float range.
                        if (Build.VERSION.SDK_INT >= 36) {
                            info.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(3, 0.0f, 0.0f, 0.0f));
                        } else {
                            info.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(1, 0.0f, 0.0f, 0.0f));
                        }
                    }
                    break;
                }
                break;
        }
    }
}
