// Stand-in for androidx.window's extension layout consumer (renamed copy): receives each WindowLayoutInfo the extension reports.
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

public interface LayoutCallback {
    void onLayout(WindowLayoutInfo info);
}
