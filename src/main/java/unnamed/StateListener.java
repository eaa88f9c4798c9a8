/*
 * Forwards display-state changes to an owner chosen by kind. Kind 0 updates an ActivityHost's
 * flags and, on API 29 and above, reports the activity fully drawn. Kind 1 sets the
 * FlutterRenderer's displaying flag. Kind 2 stores the state in a ListenerHub and fans it out to
 * every registered listener. Any other kind makes a SurfaceHost's view opaque on first display and
 * then unregisters itself.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import java.util.HashSet;
import java.util.Iterator;

public final class StateListener implements UiDisplayListener {

  public final Object owner;
  public final int kind;

  public StateListener(Object owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  private final void noOp() {}

  @Override
  public final void onUiDisplayed() {
    switch (kind) {
      case 0:
        ActivityHost activityHost = (ActivityHost) owner;
        Activity activity = activityHost.activity;
        if (Build.VERSION.SDK_INT >= 29) {
          activity.reportFullyDrawn();
        } else {
          // Below API 29 this only checks that the activity is not null.
          activity.getClass();
        }
        activityHost.displaying = true;
        // hasDisplayed stays true afterwards, since onUiNoLongerDisplayed clears only displaying.
        activityHost.hasDisplayed = true;
        return;
      case 1:
        ((io.flutter.embedding.engine.renderer.FlutterRenderer) owner).isDisplayingFlutterUi = true;
        return;
      case 2:
        ListenerHub listenerHub = (ListenerHub) owner;
        listenerHub.displaying = true;
        Iterator it = listenerHub.listeners.iterator();
        while (it.hasNext()) {
          ((UiDisplayListener) it.next()).onUiDisplayed();
        }
        return;
      default:
        SurfaceHost surfaceRenderer = (SurfaceHost) owner;
        surfaceRenderer.view.setAlpha(1.0f);
        io.flutter.embedding.engine.renderer.FlutterRenderer flutterRenderer = surfaceRenderer.flutterRenderer;
        if (flutterRenderer != null) {
          // After unregistering, later display events no longer reach this listener, and its
          // onUiNoLongerDisplayed does nothing for this kind.
          flutterRenderer.removeIsDisplayingFlutterUiListener(this);
        }
        return;
    }
  }

  @Override
  public final void onUiNoLongerDisplayed() {
    switch (kind) {
      case 0:
        ActivityHost activityHost = (ActivityHost) owner;
        activityHost.activity.getClass();
        activityHost.displaying = false;
        return;
      case 1:
        ((io.flutter.embedding.engine.renderer.FlutterRenderer) owner).isDisplayingFlutterUi = false;
        return;
      case 2:
        ListenerHub listenerHub = (ListenerHub) owner;
        listenerHub.displaying = false;
        Iterator it = listenerHub.listeners.iterator();
        while (it.hasNext()) {
          ((UiDisplayListener) it.next()).onUiNoLongerDisplayed();
        }
        return;
      default:
        return;
    }
  }
}
