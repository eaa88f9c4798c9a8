// Stand-in for androidx.window.extensions.layout.WindowLayoutComponent (vendor window extensions; none on this build).
package androidx.window.extensions.layout;

public interface WindowLayoutComponent {
}
