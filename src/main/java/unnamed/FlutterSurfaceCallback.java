/*
 * Forwards SurfaceHolder lifecycle events to a SurfaceHost. Creation marks the surface ready and
 * connects it, size changes go to the renderer's JNI, and destruction clears the ready flag and
 * stops rendering. Each forward happens only while a Flutter renderer is attached and the host is
 * not suspended.
 */
package unnamed;

import android.view.SurfaceHolder;

public final class FlutterSurfaceCallback implements SurfaceHolder.Callback {
  public final SurfaceHost owner;

  public FlutterSurfaceCallback(SurfaceHost owner) {
    this.owner = owner;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    owner.surfaceReady = true;
    // Connecting is skipped when there is no renderer or the host is suspended, but the ready flag
    // above still records the surface.
    if (owner.flutterRenderer != null && !owner.suspended) {
      owner.connectSurface();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    io.flutter.embedding.engine.renderer.FlutterRenderer renderer = owner.flutterRenderer;
    if (renderer != null && !owner.suspended) {
      if (renderer != null) {
        // The new width and height go straight to the engine through its JNI binding.
        renderer.flutterJNI.onSurfaceChanged(width, height);
        return;
      }
      ErrorLog.illegalState("changeSurfaceSize() should only be called when flutterRenderer is non-null.");
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The flag is cleared whatever the renderer state.
    owner.surfaceReady = false;
    io.flutter.embedding.engine.renderer.FlutterRenderer renderer = owner.flutterRenderer;
    if (renderer != null && !owner.suspended) {
      if (renderer != null) {
        renderer.stopRenderingToSurface();
        return;
      }
      ErrorLog.illegalState("disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null.");
    }
  }
}
