// Stand-in for the Flutter engine's SurfaceTextureWrapper: marks that a new frame waits in the texture.
package io.flutter.embedding.engine.renderer;

public class SurfaceTextureWrapper {
  private boolean newFrameAvailable;

  public synchronized void markDirty() {
    newFrameAvailable = true;
  }
}
