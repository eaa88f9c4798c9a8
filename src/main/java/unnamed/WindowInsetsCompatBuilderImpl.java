/*
 * Builds a WindowInsetsCompat from a platform WindowInsets.Builder obtained through
 * WindowSurfaceHelper.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsCompatBuilderImpl extends WindowInsetsCompatBuilderBase {
    public final WindowInsets.Builder builder;

    public WindowInsetsCompatBuilderImpl() {
        builder = WindowSurfaceHelper.createInsetsBuilder();
    }

    @Override
    public WindowInsetsCompat build() {
        // applyInsetTypes runs before the platform build, so its effect is included in the result.
        applyInsetTypes();
        WindowInsetsCompat build = WindowInsetsCompat.toWindowInsetsCompat(builder.build());
        // The returned insets carry no root window insets.
        build.impl.setRootWindowInsets(null);
        return build;
    }
}
