// Stand-in for the product's native guard (com.gravix.effects.GravixGuard). It decodes nothing: the
// shaders and assets it would open stay unavailable, every licence token is refused, and its
// computations give neutral results.
package com.gravix.effects;

import android.content.Context;
import java.util.Arrays;

public final class GravixGuard {
  public static final GravixGuard INSTANCE = new GravixGuard();

  private GravixGuard() {}

  public String shader(Context context, String assetPath) {
    throw new UnsupportedOperationException("GravixGuard stand-in: " + assetPath + " unavailable");
  }

  public byte[] bytes(Context context, String assetPath) {
    throw new UnsupportedOperationException("GravixGuard stand-in: " + assetPath + " unavailable");
  }

  /** No token verifies: there is no key. */
  public byte[] verifiedPayload(Context context, String token) {
    return null;
  }

  /** Neutral outputs: no light-state change, unit gains, no lens move, no flags. */
  public void autoCall(int fn, float[] in, float[] out) {
    Arrays.fill(out, 0.0f);
    switch (fn) {
      case 2:
        out[1] = 1.0f;
        out[2] = -1.0f;
        out[4] = 1.0f;
        break;
      case 3:
        out[0] = 1.0f;
        out[1] = 1.0f;
        out[2] = 1.0f;
        out[3] = 1.0f;
        out[5] = 2.0f;
        break;
      case 4:
        out[0] = 1.0f;
        break;
      default:
        break;
    }
  }

  /** No gesture fires. */
  public int trigStep(double[] state, double[] input) {
    return 0;
  }

  public void lipStore(float[] landmarks, float[] lipBuffer, float[] lipStateBuffer, float cos, float sin,
      float invRoiWidth) {}

  public void lipApply(float[] landmarks, float[] lipStateBuffer, float cos, float sin, float roiWidth) {}
}
