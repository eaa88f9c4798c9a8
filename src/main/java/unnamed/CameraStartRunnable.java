package unnamed;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.Future;

/** Finishes a start request once its render engine is ready: reports an error or starts the preview. */
public final class CameraStartRunnable implements Runnable {
  public final EffectsPlugin owner;
  public final Future pendingFuture;
  public final PipelineHandles glContext;
  public final MethodChannel.Result result;
  public final int requestGeneration;
  public final int previewHeight;
  public final int minFrameRate;
  public final int maxFrameRate;
  public final boolean useStabilization;
  public final int sensorRotation;
  public final boolean useFlash;

  public CameraStartRunnable(EffectsPlugin owner, Future pendingFuture, PipelineHandles glContext, MethodChannel.Result result, int requestGeneration, int previewHeight, int minFrameRate, int maxFrameRate, boolean useStabilization, int sensorRotation, boolean useFlash) {
    this.owner = owner;
    this.pendingFuture = pendingFuture;
    this.glContext = glContext;
    this.result = result;
    this.requestGeneration = requestGeneration;
    this.previewHeight = previewHeight;
    this.minFrameRate = minFrameRate;
    this.maxFrameRate = maxFrameRate;
    this.useStabilization = useStabilization;
    this.sensorRotation = sensorRotation;
    this.useFlash = useFlash;
  }

  @Override
  public final void run() {
    EffectsPlugin owner = this.owner;
    Future pendingFuture = this.pendingFuture;
    PipelineHandles glContext = this.glContext;
    MethodChannel.Result result = this.result;
    int requestGeneration = this.requestGeneration;
    int previewHeight = this.previewHeight;
    int minFrameRate = this.minFrameRate;
    int maxFrameRate = this.maxFrameRate;
    boolean useStabilization = this.useStabilization;
    int sensorRotation = this.sensorRotation;
    boolean useFlash = this.useFlash;
    // Clears the preload slot only while it still holds this request's future, so a newer preload
    // is kept. Starts that waited on the same preload share its engine: only the first to run here
    // (the one that finds its future in the slot) may use or release it.
    boolean own = owner.preloadFuture == pendingFuture;
    if (own) {
      owner.preloadFuture = null;
    }
    // A null render engine means creation failed, so nothing is released on this path.
    if (glContext == null) {
      String key = owner.preloadKey;
      result.error("E_GL", "could not create the engine / render context: ".concat(key == null ? "unknown" : key), null);
      return;
    }
    Activity activity = owner.activity;
    LifecycleOwner lifecycleOwner;
    if (activity instanceof LifecycleOwner) {
      lifecycleOwner = (LifecycleOwner) activity;
    } else {
      lifecycleOwner = null;
    }
    // A newer request, an engine taken by a start that was cancelled, an activity that is not a
    // LifecycleOwner, or a destroyed activity cancels this start, and the new engine is released
    // on the executor.
    if (requestGeneration != owner.generation || (!own && owner.session == null) || lifecycleOwner == null || (activity != null && activity.isDestroyed())) {
      if (own) owner.executor.execute(new SessionReleaseTask(glContext, 0));
      result.error("E_CANCELLED", "stopped before the camera started", null);
      return;
    }
    // Only one session may run at a time; the new engine is released and the running session is
    // left alone.
    if (owner.session != null) {
      if (own) owner.executor.execute(new SessionReleaseTask(glContext, 1));
      result.error("E_ALREADY_STARTED", "stop() first", null);
      return;
    }
    try {
      // Each path below reports exactly one result to the caller.
      owner.startSession(glContext, lifecycleOwner, previewHeight, minFrameRate, maxFrameRate, useStabilization, sensorRotation, useFlash, result);
    } catch (Throwable e) {
      // If startSession got as far as setting a session, stopSession undoes it; otherwise only the
      // engine is released here.
      if (owner.session != null) {
        owner.stopSession();
      } else {
        owner.executor.execute(new SessionReleaseTask(glContext, 2));
      }
      result.error("E_START", "start failed: " + e.getMessage(), null);
    }
  }
}
