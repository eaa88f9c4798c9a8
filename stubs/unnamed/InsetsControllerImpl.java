// Stands in for androidx.core's WindowInsetsControllerCompat.Impl (renamed copy): the per-API
// controller behind the compat front end, which turns light navigation bars (onVisibilityChanged)
// and light status bars (onFocusChanged) on or off.
package unnamed;

public abstract class InsetsControllerImpl {
    public abstract void onVisibilityChanged(boolean visible);

    public abstract void onFocusChanged(boolean hasFocus);
}
