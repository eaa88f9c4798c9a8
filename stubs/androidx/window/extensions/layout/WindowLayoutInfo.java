// Stand-in for androidx.window.extensions.layout.WindowLayoutInfo (vendor window extensions; none on this build).
package androidx.window.extensions.layout;

public class WindowLayoutInfo {
}
