/*
 * Switches a window's navigation bar and status bar between light and dark appearance. Each change
 * sets the legacy visibility flag on the decor view and also passes the API 30 insets controller
 * to WindowInsetsHelper. onVisibilityChanged drives the navigation bar and onFocusChanged the
 * status bar; true sets the light look, false clears it.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public class InsetsControllerApi30 extends InsetsControllerImpl {
	public final WindowInsetsController insetsController;
	public final Window mWindow;

	public InsetsControllerApi30(Window window) {
		super();
		// The controller is fetched once here, so the window must be non-null at construction even
		// though the methods null-check it later.
		WindowInsetsController insetsController = window.getInsetsController();
		this.insetsController = insetsController;
		this.mWindow = window;
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		Window window = this.mWindow;
		if (visible) {
			if (window != null) {
				View decorView = window.getDecorView();
				// OR-ing in the flag leaves every other system UI bit unchanged.
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
			WindowInsetsHelper.setLightNavigationBars(this.insetsController);
		} else {
			if (window != null) {
				View decorView = window.getDecorView();
				// AND with the complement clears only this flag.
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
			WindowInsetsHelper.clearLightNavigationBars(this.insetsController);
		}
	}

	@Override
	public final void onFocusChanged(boolean hasFocus) {
		Window window = this.mWindow;
		if (hasFocus) {
			if (window != null) {
				View decorView = window.getDecorView();
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			WindowInsetsHelper.setLightStatusBars(this.insetsController);
		} else {
			if (window != null) {
				View decorView = window.getDecorView();
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			WindowInsetsHelper.clearLightStatusBars(this.insetsController);
		}
	}
}
