// Stand-in for the Flutter engine's FlutterRenderer under the obfuscated name `e` that some copies
// in this build use: `a` is its FlutterJNI, `d` the is-displaying-Flutter-UI flag, `h()`
// stopRenderingToSurface and `e(listener)` removeIsDisplayingFlutterUiListener.
package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;
import unnamed.UiDisplayListener;

public class e extends FlutterRenderer {
  public final FlutterJNI a;
  public boolean d;

  public e(FlutterJNI a) {
    this.a = a;
  }

  /** Stops rendering to the surface: the UI is no longer displayed. */
  public void h() {
    d = false;
  }

  /** No listener is ever added to the stand-in, so there is nothing to remove. */
  public void e(UiDisplayListener listener) {}
}
