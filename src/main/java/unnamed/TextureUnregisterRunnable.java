/*
 * Unregisters one Flutter texture id. It does nothing when the Flutter JNI is no longer attached
 * to its engine.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

public final class TextureUnregisterRunnable implements Runnable {
  public final long textureId;
  public final FlutterJNI flutterJni;

  public TextureUnregisterRunnable(long textureId, FlutterJNI flutterJni) {
    this.textureId = textureId;
    this.flutterJni = flutterJni;
  }

  @Override
  public final void run() {
    FlutterJNI flutterJni = this.flutterJni;
    // Once the JNI is detached the texture registry is gone, so nothing is unregistered.
    if (!flutterJni.isAttached()) {
      return;
    }
    flutterJni.unregisterTexture(textureId);
  }
}
