/*
 * Runnable that unregisters one texture id through the FlutterJNI handle it captures.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

public final class TextureUnregisterTask implements Runnable {
    public final long textureId;
    public final FlutterJNI flutterJni;

    public TextureUnregisterTask(long textureId, FlutterJNI flutterJNI) {
        this.textureId = textureId;
        this.flutterJni = flutterJNI;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FlutterJNI flutterJNI = this.flutterJni;
        // When the engine is detached, nothing is unregistered, so running the task after detach
        // has no effect.
        if (flutterJNI.isAttached()) {
            flutterJNI.unregisterTexture(this.textureId);
        }
    }
}
