// Stand-in for the Flutter engine's renderer as a TextureRegistry: each producer is backed by a real
// SurfaceTexture and Surface; nothing is shown.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import io.flutter.view.TextureRegistry;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterRenderer implements TextureRegistry {
  private final AtomicLong nextTextureId = new AtomicLong(0L);
  /** The engine's JNI bridge; null in the stand-in, which has no engine. */
  public io.flutter.embedding.engine.FlutterJNI flutterJNI;
  public boolean isDisplayingFlutterUi;

  /** Stops rendering to the surface: the UI is no longer displayed. */
  public void stopRenderingToSurface() {
    isDisplayingFlutterUi = false;
  }

  /** No listener is ever added to the stand-in, so there is nothing to remove. */
  public void removeIsDisplayingFlutterUiListener(unnamed.UiDisplayListener listener) {}

  @Override
  public SurfaceProducer createSurfaceProducer() {
    return new Producer(nextTextureId.getAndIncrement());
  }

  static final class Producer implements SurfaceProducer {
    private final long id;
    private final SurfaceTexture texture = new SurfaceTexture(false);
    private final Surface surface = new Surface(texture);
    private int width = 1;
    private int height = 1;
    private Callback callback;
    private boolean released;

    Producer(long id) {
      this.id = id;
    }

    @Override public long id() { return id; }

    @Override public void setSize(int width, int height) {
      this.width = width;
      this.height = height;
      texture.setDefaultBufferSize(width, height);
    }

    @Override public int getWidth() { return width; }

    @Override public int getHeight() { return height; }

    @Override public Surface getSurface() { return surface; }

    @Override public void setCallback(Callback callback) { this.callback = callback; }

    @Override public void release() {
      if (released) return;
      released = true;
      if (callback != null) callback.onSurfaceCleanup();
      surface.release();
      texture.release();
    }
  }
}
