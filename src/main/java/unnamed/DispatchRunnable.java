/*
 * Runs one small task chosen by kind, casting its two payloads to the types that case needs; a
 * payload of the wrong type fails with ClassCastException. Kinds 0 to 23 each have their own case,
 * and any other kind runs the GL and EGL teardown. The cases deliver listener and result data,
 * wait for a camera session update, prune frame matchers, release surfaces, track use-case attach
 * state, connect surfaces to GL textures, reply on Flutter method channels, clear the plugin's
 * preload slot, attach a look and finish a scheduled job. Each task runs on the thread that runs
 * the instance, and case 18 moves its work on to the plugin's main handler.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.common.util.concurrent.SettableFuture;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

/** Runs one of several small tasks, chosen by {@code kind}, on its two payloads. */
public final class DispatchRunnable implements Runnable {
  /**
   * Selects the case; 0 to 23 are explicit, and every other value falls to the GL teardown.
   */
  public final int kind;
  /**
   * Meaning and type depend on kind; each case casts it without checking.
   */
  public final Object payload;
  /**
   * Meaning depends on kind; only case 19 allows null here.
   */
  public final Object payload2;

  public DispatchRunnable(int kind, Object payload, Object payload2) {
    this.kind = kind;
    this.payload = payload;
    this.payload2 = payload2;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        ConfigHolder holder = (ConfigHolder) payload;
        ((ConfigListener) payload2).deliver(holder);
        return;
      }
      // Asks the session for an update and gets its id t, then builds an inner completer whose
      // future waits for that update through a capture callback. If registering the callback
      // throws, the waiter fails with that exception. The tag becomes the descriptive string only
      // after registration succeeds. Either way the waiter is handed, with the outer completer, to
      // Checks.propagate.
      case 1:{
        SessionController session = (SessionController) payload;
        Completer completer = (Completer) payload2;
        long t = session.requestSessionUpdate();
        Completer inner = new Completer();
        SettableFuture state2 = SettableFuture.create();
        inner.cancellationFuture = state2;
        ObservableFuture waiter = new ObservableFuture(inner);
        inner.future = waiter;
        inner.tag = Strings.class;
        try {
          session.addCaptureCallback(new SessionUpdateCallback(t, inner));
          inner.tag = "waitForSessionUpdateId:" + t;
        } catch (Exception e) {
          waiter.setException(e);
        }
        Checks.propagate(true, waiter, completer, CameraUtil.getInstance());
        return;
      }
      // Matched entries are collected first and removed after the loop, because removing from the
      // HashSet while iterating it would throw ConcurrentModificationException. For example, with
      // {A, B, C} where A and C match, {B} is left.
      case 2: {
        FrameMatcherHolder holder = (FrameMatcherHolder) payload;
        TotalCaptureResult result = (TotalCaptureResult) payload2;
        HashSet matchers = (HashSet<FrameMatcher>) holder.matchers;
        HashSet matched = new HashSet<>();
        for (FrameMatcher matcher: (HashSet<FrameMatcher>) matchers) {
          if (matcher.matches(result)) {
            matched.add(matcher);
          }
        }
        if (!matched.isEmpty()) {
          matchers.removeAll(matched);
        }
        return;
      }
      // Releases the Surface and then the SurfaceTexture it was built on.
      case 3: {
        Surface surface = (Surface) payload;
        SurfaceTexture st = (SurfaceTexture) payload2;
        surface.release();
        st.release();
        return;
      }
      // Completes with false when there is no repeating session; otherwise it completes with
      // whether that session's id is marked attached.
      case 4: {
        UseCaseManager manager = ((UseCaseManager) payload);
        Completer completer = (Completer) payload2;
        RepeatingSession repeatingSession = manager.repeatingSession;
        if (repeatingSession == null) {
          completer.set(Boolean.FALSE);
        } else {
          String useCaseName = UseCaseManager.sessionId(repeatingSession);
          completer.set(manager.attachState.isAttached(useCaseName));
        }
        return;
      }
      // Marks the use case inactive and drops its entry only when it is not pinned. The session is
      // updated even when the key is unknown.
      case 5: {
        UseCaseManager manager = ((UseCaseManager) payload);
        String useCaseKey = (String) payload2;
        manager.debugLog("Use case " + useCaseKey + " INACTIVE");
        LinkedHashMap attachedUseCases = manager.attachState.useCases;
        if (attachedUseCases.containsKey(useCaseKey)) {
          UseCaseState state = (UseCaseState) attachedUseCases.get(useCaseKey);
          state.active = false;
          if (!state.pinned) {
            attachedUseCases.remove(useCaseKey);
          }
        }
        manager.updateSession();
        return;
      }
      case 6:{
        ResultListener listener = (ResultListener) payload;
        ResultData data = (ResultData) payload2;
        listener.onResult(data);
        return;
      }
      // Asks the provider for a surface on the owner's executor with a kind-1 callback, registers
      // the surface with the source, and records it under the provider, replacing any earlier
      // surface for that provider.
      case 7: {
        SurfaceOwner owner = (SurfaceOwner) payload;
        SurfaceProvider provider = (SurfaceProvider) payload2;
        OwnerCallback k = new OwnerCallback(1, owner, provider);
        Surface surface = provider.getSurface(owner.executor, k);
        owner.source.registerSurface(surface);
        owner.surfaces.put(provider, surface);
        return;
      }
      // The source must be initialized and this must be its GL thread, because the new
      // SurfaceTexture is bound to the source's texture id. The buffer takes the task's
      // resolution.
      case 8: {
        SurfaceOwner owner = (SurfaceOwner) payload;
        CancellableTask task = (CancellableTask) payload2;
        owner.inputCount++;
        SurfaceSource source = owner.source;
        GlHelper.checkInitialized(source.initialized, true);
        GlHelper.checkGlThread(source.glThread);
        int updateTex = source.textureId;
        SurfaceTexture texture = new SurfaceTexture(updateTex);
        texture.setDefaultBufferSize(task.resolution.getWidth(), task.resolution.getHeight());
        Surface surface = new Surface(texture);
        TaskExecutor executor = owner.executor;
        OptionConsumer l = new OptionConsumer(2, owner, task);
        Completion t;
        // The listener is installed and any pending completion is read under the task's lock. A
        // completion that arrived before the listener is then delivered at once on the executor,
        // so it is not lost.
        synchronized (task.lock) {
          task.completionListener = l;
          task.listenerExecutor = executor;
          t = task.pendingCompletion;
        }
        if (t != null) {
          executor.execute(new CompletionRunnable(l, t, 1));
        }
        // Only after the surface is handed to the task are frame-available callbacks routed to the
        // owner on its frame handler.
        task.provideSurface(surface, owner.executor, new SurfaceReleaser(owner, task, texture, surface));
        texture.setOnFrameAvailableListener(owner, owner.frameHandler);
        return;
      }
      // Like case 8, but the texture id is chosen by task.primary. Only the secondary texture gets
      // a frame-available listener, and each texture is stored in its own field.
      case 9: {
        TextureOwner owner = (TextureOwner) payload;
        CancellableTask task = (CancellableTask) payload2;
        owner.inputCount++;
        TextureSource source = owner.source;
        boolean primaryTex = task.primary;
        Size size = task.resolution;
        GlHelper.checkInitialized(source.initialized, true);
        GlHelper.checkGlThread(source.glThread);
        int updateTex = primaryTex ? source.primaryTextureId : source.secondaryTextureId;
        SurfaceTexture texture = new SurfaceTexture(updateTex);
        texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        Surface surface = new Surface(texture);
        TaskExecutor executor = owner.executor;
        SurfaceReleaseCallback l = new SurfaceReleaseCallback(owner, texture, surface);
        task.provideSurface(surface, executor, l);
        if (primaryTex) {
          owner.primaryTexture = texture;
        } else {
          owner.secondaryTexture = texture;
          texture.setOnFrameAvailableListener(owner, owner.frameHandler);
        }
        return;
      }
      // Same as case 7 for a TextureOwner, using a kind-2 callback.
      case 10: {
        TextureOwner owner = (TextureOwner) payload;
        SurfaceProvider provider = (SurfaceProvider) payload2;
        OwnerCallback k = new OwnerCallback(2, owner, provider);
        Surface surface = provider.getSurface(owner.executor, k);
        owner.source.registerSurface(surface);
        owner.surfaces.put(provider, surface);
        return;
      }
      // Sends the pack state to Dart as "onPackState". An unset channel throws here, and the catch
      // below swallows that exception too.
      case 11: {
        EffectsPlugin plugin = (EffectsPlugin) payload;
        PackState snapshot = (PackState) payload2;
        try {
          MethodChannel channel = plugin.channel;
          if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channel");
            throw null;
          }
          channel.invokeMethod("onPackState", EffectsPlugin.toStateMap(snapshot), null);
        } catch (Throwable ignored) {
          // a state notification that fails is dropped
        }
        return;
      }
      // Replies with payload2 as it is, which may be null.
      case 12: {
        MethodChannel.Result result = (MethodChannel.Result) payload;
        result.success(payload2);
        return;
      }
      // The error code comes from the exception, and the message from getMessage.
      case 13: {
        MethodChannel.Result result = (MethodChannel.Result) payload;
        PluginException e = (PluginException) payload2;
        result.error(e.code, e.getMessage(), null);
        return;
      }
      // The message combines the exception's simple class name and its message under the code
      // E_INTERNAL.
      case 14:{
        MethodChannel.Result result = (MethodChannel.Result) payload;
        Throwable e = (Throwable) payload2;
        result.error("E_INTERNAL", Strings.concat(e.getClass().getSimpleName(), ": ", e.getMessage()), null);
        return;
      }
      // Clears the slot only if it still holds this future. For example, if arr[0] is F1 and the
      // slot now holds F2, F2 is kept.
      case 15: {
        EffectsPlugin plugin = (EffectsPlugin) payload;
        Future[] arr = (Future[]) payload2;
        if (plugin.preloadFuture == arr[0]) {
          plugin.preloadFuture = null;
        }
        return;
      }
      case 16:{
        MethodChannel.Result result = (MethodChannel.Result) payload;
        result.success((LinkedHashMap) payload2);
        return;
      }
      case 17: {
        EffectsPlugin plugin = (EffectsPlugin) payload;
        OwnerRef ref = (OwnerRef) payload2;
        LookSession look = plugin.session;
        // Attaches only when a session exists and has no look yet, so a repeated call does not
        // replace the look.
        if (look != null && look.look == null) {
          plugin.setLook(look, ref.owner);
        }
        return;
      }
      // The consumer carries the plugin and the result. The map reply is re-posted as a kind-16
      // task so that it is sent from the plugin's main handler.
      case 18: {
        OptionConsumer consumer = (OptionConsumer) payload;
        LinkedHashMap map = (LinkedHashMap) payload2;
        EffectsPlugin plugin = (EffectsPlugin) consumer.payload;
        MethodChannel.Result result = (MethodChannel.Result) consumer.payload2;
        plugin.mainHandler.post(new DispatchRunnable(16, result, map));
        return;
      }
      // The first handle is always released; the second is released only when present.
      case 19:{
        ReleaseHandle handle = (ReleaseHandle) payload;
        ReleaseHandle nameReleaseHandle = (ReleaseHandle) payload2;
        handle.release();
        if (nameReleaseHandle != null) {
          nameReleaseHandle.release();
        }
        return;
      }
      // Reports the job as finished with wantsReschedule false, so the scheduler does not run it
      // again.
      case 20:{
        JobService service = (JobInfoSchedulerService) payload;
        JobParameters params = (JobParameters) payload2;
        int i = JobInfoSchedulerService.a;
        service.jobFinished(params, false);
        return;
      }
      case 21:{
        ListenerHolder holder = (ListenerHolder) payload;
        ((ConfigListener)payload2).deliver(holder);
        return;
      }
      case 22:{
        Consumer2 callback = (Consumer2) payload;
        CancellableTask task2 = (CancellableTask) payload2;
        callback.accept(task2);
        return;
      }
      // Reads the consumer held in the reference at run time and passes it the provider wrapped in
      // a ResultWrapper.
      case 23: {
        SurfaceProvider provider = (SurfaceProvider) payload;
        AtomicReference atomicReference = (AtomicReference) payload2;
        ((SurfaceResultConsumer) atomicReference.get()).accept(new ResultWrapper(provider));
        return;
      }
      // Deletes the program and the vertex buffer while the context is still current, skipping 0
      // because GL never issues 0 as a name. After that the context is unbound, and the surface
      // and context are destroyed only when they are set. The latch is counted down in every case,
      // so a thread waiting on it learns that teardown is over.
      default:{
        GlResources releaseTask = (GlResources) payload;
        CountDownLatch latch = (CountDownLatch) payload2;
        int programObj = releaseTask.program;
        if (programObj != 0) {
          GLES20.glDeleteProgram(programObj);
        }
        int vertexBufferObject = releaseTask.vertexBuffer;
        if (vertexBufferObject != 0) {
          GLES20.glDeleteBuffers(1, new int[]{vertexBufferObject}, 0);
        }
        if (!GfxSchemaReader.equalsNullable(releaseTask.eglDisplay, EGL14.EGL_NO_DISPLAY)) {
          EGLDisplay eglDisplay = releaseTask.eglDisplay;
          EGLSurface eglNoSurface = EGL14.EGL_NO_SURFACE;
          EGL14.eglMakeCurrent(eglDisplay, eglNoSurface, eglNoSurface, EGL14.EGL_NO_CONTEXT);
          if (!GfxSchemaReader.equalsNullable(releaseTask.eglSurface, EGL14.EGL_NO_SURFACE)) {
            EGL14.eglDestroySurface(releaseTask.eglDisplay, releaseTask.eglSurface);
          }
          if (!GfxSchemaReader.equalsNullable(releaseTask.eglContext, EGL14.EGL_NO_CONTEXT)) {
            EGL14.eglDestroyContext(releaseTask.eglDisplay, releaseTask.eglContext);
          }
        }
        latch.countDown();
        return;
      }
    }
  }
}
