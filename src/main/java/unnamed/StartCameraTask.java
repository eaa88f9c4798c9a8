/*
 * Starts the camera preview in two steps. Mode 1 blocks on engineFuture, turns a failure into a
 * null request and posts a mode 0 copy of itself to the plugin's main handler. Mode 0 checks
 * through the generation counter that this start is still current and that no session exists, then
 * hands the request to startPreview. Otherwise it closes the request and reports an error code
 * through result.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.Future;

public final class StartCameraTask implements Runnable {
  public final BeautyEffectPlugin plugin;
  public final Future<PendingRequest> engineFuture;
  /**
   * Compared with plugin.generation; a mismatch means the plugin's generation moved on after this
   * start was issued.
   */
  public final int generation;
  // The loaded request in mode 0, the activity in mode 1.
  public final Object payload;
  public final ResultAdapter result;
  public final int preset;
  public final int fpsRequest;
  public final int videoBitrate;
  public final boolean withAudio;
  public final int imageFormatGroup;
  public final boolean mirrorFrontFrames;
  public final PluginRegistry scheduler;
  /**
   * 0 finishes on the main handler with a loaded request; 1 waits for the engine future.
   */
  public final int mode;

  public StartCameraTask(
      BeautyEffectPlugin plugin,
      Future<PendingRequest> engineFuture,
      int generation,
      PendingRequest preload,
      ResultAdapter result,
      Activity activity,
      int preset,
      int fpsRequest,
      int videoBitrate,
      boolean withAudio,
      int imageFormatGroup,
      boolean mirrorFrontFrames,
      PluginRegistry scheduler) {
    this.mode = 0;
    this.plugin = plugin;
    this.engineFuture = engineFuture;
    this.generation = generation;
    this.payload = preload;
    this.result = result;
    this.preset = preset;
    this.fpsRequest = fpsRequest;
    this.videoBitrate = videoBitrate;
    this.withAudio = withAudio;
    this.imageFormatGroup = imageFormatGroup;
    this.mirrorFrontFrames = mirrorFrontFrames;
    this.scheduler = scheduler;
  }

  public StartCameraTask(
      BeautyEffectPlugin plugin,
      Future<PendingRequest> engineFuture,
      int generation,
      ResultAdapter result,
      Activity activity,
      int preset,
      int fpsRequest,
      int videoBitrate,
      boolean withAudio,
      int imageFormatGroup,
      boolean mirrorFrontFrames,
      PluginRegistry scheduler) {
    this.mode = 1;
    this.plugin = plugin;
    this.engineFuture = engineFuture;
    this.generation = generation;
    this.result = result;
    this.payload = activity;
    this.preset = preset;
    this.fpsRequest = fpsRequest;
    this.videoBitrate = videoBitrate;
    this.withAudio = withAudio;
    this.imageFormatGroup = imageFormatGroup;
    this.mirrorFrontFrames = mirrorFrontFrames;
    this.scheduler = scheduler;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0: {
        BeautyEffectPlugin plugin = this.plugin;
        Future<PendingRequest> engineFuture = this.engineFuture;
        int generation = this.generation;
        PendingRequest preloaded = (PendingRequest) this.payload;
        ResultAdapter result = this.result;
        int preset = this.preset;
        int fpsRequest = this.fpsRequest;
        int videoBitrate = this.videoBitrate;
        boolean withAudio = this.withAudio;
        int imageFormatGroup = this.imageFormatGroup;
        boolean mirrorFrontFrames = this.mirrorFrontFrames;
        PluginRegistry requestBuilder = this.scheduler;
        if (preset == 0) throw null;
        // Drops the plugin's reference to this future once consumed. startTask is cleared only for
        // the current generation, so a newer start keeps its task.
        if (plugin.preloadTask == engineFuture) plugin.preloadTask = null;
        boolean current = generation == plugin.generation;
        if (current) plugin.startTask = null;
        // A null request means the future failed in mode 1; preloadError supplies the detail, or
        // "unknown".
        if (preloaded == null) {
          String detail = plugin.preloadError;
          result.error("E_GL", "could not create the engine / render context: "
              + (detail != null ? detail : "unknown"));
        } else {
          Activity activity = plugin.activity;
          LifecycleActivity host = activity instanceof LifecycleActivity ? (LifecycleActivity) activity : null;
          // Starting needs the current generation and a live LifecycleActivity. Otherwise the
          // request is released and E_CANCELLED is reported.
          if (current && host != null && (activity == null || !activity.isDestroyed())) {
            // closed is set before startPreview, so the other branches and the failure path do not
            // release the same request again.
            if (plugin.session == null && !preloaded.closed) {
              preloaded.closed = true;
              plugin.pendingActivity = plugin.activity;
              try {
                plugin.startPreview(preloaded, host, preset, fpsRequest, videoBitrate,
                    withAudio, imageFormatGroup, mirrorFrontFrames, requestBuilder, result);
              } catch (Throwable failure) {
                // If a session exists at failure, dispose tears it down. Otherwise pendingActivity
                // is cleared and the request is released through DelayedCallTask mode 0.
                StartState stopped;
                if (plugin.session != null) {
                  plugin.dispose();
                  stopped = StartState.DISPOSED;
                } else {
                  stopped = null;
                }
                if (stopped == null) {
                  plugin.pendingActivity = null;
                  plugin.executor.execute(new DelayedCallTask(preloaded, 0));
                }
                result.error("E_START", "start failed: " + failure.getMessage());
              }
            } else {
              // Releases the request unless it is already closed or the plugin's startTask is
              // still this future.
              if (!preloaded.closed && plugin.startTask != engineFuture) {
                preloaded.closed = true;
                plugin.executor.execute(new DelayedCallTask(preloaded, 1));
              }
              result.error("E_ALREADY_STARTED", "stop() first");
            }
          } else {
            if (!preloaded.closed && plugin.startTask != engineFuture) {
              preloaded.closed = true;
              plugin.executor.execute(new DelayedCallTask(preloaded, 1));
            }
            result.error("E_CANCELLED", "stopped before the camera started");
          }
        }
        break;
      }
      default: {
        BeautyEffectPlugin plugin = this.plugin;
        Future<PendingRequest> engineFuture = this.engineFuture;
        int generation = this.generation;
        ResultAdapter result = this.result;
        Activity activity = (Activity) this.payload;
        int preset = this.preset;
        int fpsRequest = this.fpsRequest;
        int videoBitrate = this.videoBitrate;
        boolean withAudio = this.withAudio;
        int imageFormatGroup = this.imageFormatGroup;
        boolean mirrorFrontFrames = this.mirrorFrontFrames;
        PluginRegistry requestBuilder = this.scheduler;
        if (preset == 0) throw null;
        Object value;
        try {
          // get blocks this thread until the engine is ready. Any failure, including interruption,
          // becomes a null request that mode 0 reports as E_GL.
          value = (PendingRequest) engineFuture.get();
        } catch (Throwable failure) {
          value = new ThrowableHolder(failure);
        }
        PendingRequest allocated = (value instanceof ThrowableHolder) ? null : (PendingRequest) value;
        // The continuation carries the same generation and arguments, so mode 0 can detect a
        // superseded start.
        plugin.mainHandler.post(new StartCameraTask(plugin, engineFuture, generation, allocated, result, activity,
            preset, fpsRequest, videoBitrate, withAudio, imageFormatGroup, mirrorFrontFrames, requestBuilder));
        break;
      }
    }
  }
}
