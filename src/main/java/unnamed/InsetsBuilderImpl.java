/*
 * Builds compat insets through a platform WindowInsets.Builder.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsBuilderImpl extends InsetsBuilderBase {
    public final WindowInsets.Builder mPlatBuilder = WindowSurfaceHelper.newInsetsBuilder();

    public InsetsBuilderImpl() {
    }

    @Override
    public InsetsCompat build() {
        applyInsetTypes();
        WindowInsets insets = mPlatBuilder.build();
        InsetsCompat compatInsets = InsetsCompat.wrap(insets);
        compatInsets.impl.setHost(null);
        return compatInsets;
    }
}
