// Stand-in for the Flutter engine's TextureRegistry: surface producers that the engine would show.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
  SurfaceProducer createSurfaceProducer();

  interface TextureEntry {
    long id();

    void release();
  }

  interface SurfaceProducer extends TextureEntry {
    void setSize(int width, int height);

    int getWidth();

    int getHeight();

    Surface getSurface();

    void setCallback(Callback callback);

    interface Callback {
      default void onSurfaceAvailable() {}

      default void onSurfaceCleanup() {}
    }
  }
}
