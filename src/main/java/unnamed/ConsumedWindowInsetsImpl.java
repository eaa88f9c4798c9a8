/*
 * Insets implementation backed by platform WindowInsets. Applying it to a view does nothing.
 * Visibility is answered by mapping the compat type to its platform type and querying the wrapped
 * insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class ConsumedWindowInsetsImpl extends PlatformInsetsImpl {

    public static final int DEFAULT_FLAGS;

    // Wraps the platform's consumed insets once when the class loads.
    static {
        DEFAULT_FLAGS = 0;
        // The wrapped result is discarded.
        WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED);
    }

    public ConsumedWindowInsetsImpl(WindowInsetsCompat runtimeInsets, WindowInsets windowInsets) {
        super(runtimeInsets, windowInsets);
    }

    @Override
    public final void applyToView(View view) {
    }

    @Override
    public boolean isTypeVisible(int type) {
        return platformInsets.isVisible(InsetsTypeMapper.toPlatformType(type));
    }
}
