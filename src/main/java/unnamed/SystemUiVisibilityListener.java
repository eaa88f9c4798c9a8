/*
 * Defers each system UI visibility change by posting a FrameRunnable that carries the new
 * visibility value to the decor view's message queue.
 */
package unnamed;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final Host host;
    public final View decorView;

    public SystemUiVisibilityListener(Host host, View decorView) {
        this.host = host;
        this.decorView = decorView;
    }

  @Override
  public final void onSystemUiVisibilityChange(int visibility) {
    Runnable runnable = new FrameRunnable(this, visibility, 2);
    decorView.post(runnable);
  }
}
