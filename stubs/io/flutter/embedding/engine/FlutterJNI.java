// Stand-in for the Flutter engine's JNI bridge: there is no native engine, so its calls do nothing.
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;

public class FlutterJNI {
  public void updateDisplayMetrics(int displayId, float width, float height, float density) {}

  public void invokePlatformMessageEmptyResponseCallback(int responseId) {}

  public void invokePlatformMessageResponseCallback(int responseId, ByteBuffer message, int position) {}

  /** No native engine ever attaches to the stand-in. */
  public boolean isAttached() {
    return false;
  }

  public void unregisterTexture(long textureId) {}

  public void onSurfaceChanged(int width, int height) {}

  public void scheduleFrame() {}
}
