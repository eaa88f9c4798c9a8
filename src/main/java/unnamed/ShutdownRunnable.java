/*
 * Runnable that uses param to choose one of many small actions on result, whose type depends on
 * the code. The actions include camera session state steps, closing or cancelling resources,
 * releasing maps of releasables, sending lifecycle pause and stop events, and, for any code above
 * 28, drawing and presenting the next frame queued in a two-slot buffer with GL fence
 * synchronization. Each case casts result to the type it expects, so code and object must be
 * paired when the runnable is created; a mismatch throws ClassCastException.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.opengl.GLES30;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.concurrent.ScheduledFuture;

/**
 * Runs one of several small tasks on the given object, chosen by a task code.
 */
public final class ShutdownRunnable implements Runnable {
    public final int param;
    public final Object result;

    public ShutdownRunnable(Object result, int param) {
        this.param = param;
        this.result = result;
    }

    @Override
    public void run() {
        switch (param) {
            case 0: {
                BridgedCompleter holder = (BridgedCompleter) result;
                MapValueEntry completer = holder.completer;
                // The completer is set to null once and the field is cleared, so running this
                // again does nothing.
                if (completer != null) {
                    completer.set(null);
                    holder.completer = null;
                }
                return;
            }
            case 1: {
                CameraSession session = (CameraSession) result;
                // Both config-and-close flags are cleared before the state is inspected, whatever
                // happens below.
                session.isConfigAndCloseRequired = false;
                session.isConfigAndCloseInProgress = false;
                session.debugLog("OpenCameraConfigAndClose is done, state: ".concat(InternalStateUtil.toName(session.state)));
                int stateIndex = InternalStateUtil.toIndex(session.state);
                // State indexes 1 and 4 finish the close, which first requires no pending
                // sessions. Index 6 either reports the stored error or calls tryOpenCamera(false).
                // Any other index only logs.
                if (stateIndex != 1 && stateIndex != 4) {
                    if (stateIndex != 6) {
                        session.debugLog("OpenCameraConfigAndClose finished while in state: ".concat(InternalStateUtil.toName(session.state)));
                    } else {
                        int errorCode = session.errorCode;
                        // A nonzero code goes to the error handler; zero leads to another open
                        // attempt.
                        if (errorCode != 0) {
                            session.debugLog("OpenCameraConfigAndClose in error: ".concat(CameraSession.errorName(errorCode)));
                            session.errorHandler.handleError();
                        } else {
                            session.tryOpenCamera(false);
                        }
                    }
                } else {
                    Checks.checkState(session.pendingSessions.isEmpty(), null);
                    session.finishClose();
                }
                return;
            }
            case 2: ((CameraDevice) result).close(); return;
            case 3: {
                DeferredDispatch dispatch = (DeferredDispatch) result;
                // A cancelled dispatch does nothing. Otherwise the session must be in state 7 or
                // 6, and shouldForceOpen picks the forced or normal open, both called with true.
                if (!dispatch.isCancelled) {
                    Checks.checkState(dispatch.callback.cameraSession.state == 7
                            || dispatch.callback.cameraSession.state == 6, null);
                    boolean forceOpen = dispatch.callback.shouldForceOpen();
                    CameraSession session = dispatch.callback.cameraSession;
                    if (forceOpen) {
                        session.tryForceOpenCamera(true);
                    } else {
                        session.tryOpenCamera(true);
                    }
                }
                return;
            }
            case 4: ((CameraManagerHolder) result).availabilityCallback.onCameraAccessPrioritiesChanged(); return;
            case 5: {
                FaceExposureController controller = (FaceExposureController) result;
                // An IllegalStateException from adjustExposure is swallowed; other exceptions
                // still propagate.
                try {
                    controller.adjustExposure();
                } catch (IllegalStateException e) {
                    // Ignored.
                }
                return;
            }
            case 6: {
                CloseGuard guard = (CloseGuard) result;
                // Reopens only if the session is still in state 4 when this runs. A state change
                // in between makes it a no-op.
                if (guard.cameraSession.state == 4) {
                    guard.cameraSession.tryOpenCamera(false);
                }
                return;
            }
            case 7: {
                ResetGuard guard = (ResetGuard) result;
                // Closes only if the session is still in state 9 when this runs.
                if (guard.cameraSession.state == 9) {
                    guard.cameraSession.closeInternal();
                }
                return;
            }
            case 8: {
                BatchQueue queue = (BatchQueue) result;
                // Dispatch and clear both happen under the queue lock, so no entry can be added
                // between them. The finally clears pending even if dispatch throws, so those
                // entries are not dispatched again.
                synchronized (queue.lock) {
                    if (!queue.pending.isEmpty()) {
                        try {
                            queue.dispatch(queue.pending);
                        } finally {
                            queue.pending.clear();
                        }
                    }
                }
                return;
            }
            case 9:
                // Each listener receives itself as the argument, in the set's insertion order.
                for (UpdateListener listener : (LinkedHashSet<UpdateListener>) result) {
                    listener.onUpdate(listener);
                }
                return;
            case 10: ((ResourceCloser) result).close(); return;
            case 11: {
                ChannelHost host = (ChannelHost) result;
                // The flag is set before process runs so that this call already sees the shutdown
                // request.
                host.shutdownRequested = true;
                host.process();
                return;
            }
            case 12: ((PriorityLoader) result).cancel(true); return;
            case 13: {
                ReadyHost host = (ReadyHost) result;
                // ready is set before dispatch so the dispatch call sees the host as ready.
                host.ready = true;
                host.dispatch();
                return;
            }
            case 14: {
                // A null map means no releasables are held. Otherwise every value in it is
                // released.
                AbstractMap map = (ReleasableMap) ((MessageChannel) result).releasables;
                if (map != null) {
                    for (Releasable releasable : (Collection<Releasable>) map.values()) {
                        releasable.release();
                    }
                }
                return;
            }
            case 15: ((FontHost) result).host.nativeBridge.prefetchDefaultFontManager(); return;
            case 16: break;
            case 17: ((ScheduledFuture) result).cancel(true); break;
            case 18: ((MapValueEntry) result).set(null); return;
            case 19: ((BatchedCompleter) result).release(); return;
            case 20: {
                RenderThread thread = (RenderThread) result;
                if (thread.started) {
                    thread.target.onStop();
                }
                return;
            }
            case 21: {
                Updater updater = (Updater) result;
                // Under the lock, the scheduled marker is cleared and at most one pending update
                // is applied. The update is detached first so it is applied only once.
                synchronized (updater.lock) {
                    updater.scheduled = null;
                    UpdateRequest pendingUpdate = updater.pendingUpdate;
                    if (pendingUpdate != null) {
                        updater.pendingUpdate = null;
                        updater.apply(pendingUpdate);
                    }
                }
                return;
            }
            case 22: ((PreviewHost) result).setActive(false); return;
            case 23: ((Drainer) result).drain(); return;
            case 24: {
                LifecycleCounter counter = (LifecycleCounter) result;
                LifecycleEventSink eventSink = counter.eventSink;
                // Pause is sent only when nothing is resumed. Stop is sent only when nothing is
                // started and a pause was sent, including one sent just above. For example,
                // resumed 0 and started 0 send ON_PAUSE then ON_STOP. Resumed 1 and started 0 send
                // nothing unless pauseSent was already true.
                if (counter.resumedCount == 0) {
                    counter.pauseSent = true;
                    eventSink.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (counter.startedCount == 0 && counter.pauseSent) {
                    eventSink.handleEvent(LifecycleEvent.ON_STOP);
                    counter.stopSent = true;
                }
                return;
            }
            case 25: {
                AbstractMap map = (ReleasableMap) ((ByteBufferCodec) result).releasables;
                if (map != null) {
                    for (Releasable releasable : (Collection<Releasable>) map.values()) {
                        releasable.release();
                    }
                }
                return;
            }
            case 26: ((Flusher) result).flush(); return;
            case 27: {
                SpanTextProvider provider = (SpanTextProvider) result;
                ((Session2) provider.session).submit(new DispatchRunnable(provider, 12));
                return;
            }
            case 28: {
                AsyncRunner runner = (AsyncRunner) result;
                CancellableTask pending = runner.pending;
                // The task is detached before it is cancelled, so a second run finds nothing to
                // cancel.
                runner.pending = null;
                if (pending != null) {
                    pending.cancel();
                }
                return;
            }
            default:
                EglSetup ctx = (EglSetup) result;
                int slot, tex, w, h;
                long fence, ts;
                synchronized (ctx.lock) {
                    // With no frame queued, it returns without drawing or swapping.
                    if (ctx.pendingCount == 0) return;
                    // Slot data is copied under the lock and readIndex advances modulo 2, so the
                    // two slots are read alternately (0, 1, 0, ...). The GL work below runs
                    // outside the lock.
                    int s = ctx.readIndex;
                    slot = ctx.slots[s]; tex = ctx.textures[s]; w = ctx.widths[s]; h = ctx.heights[s];
                    fence = ctx.fences[s]; ts = ctx.timestamps[s];
                    ctx.readIndex = (s + 1) % 2;
                    --ctx.pendingCount;
                }
                // Wait for the producer's fence before drawing.
                GLES30.glWaitSync(fence, 0, GLES30.GL_TIMEOUT_IGNORED);
                GLES20.glUseProgram(ctx.program);
                GlUtils.setVertexAttribs(ctx.attribLocation, ctx.attribSize, ctx.attribStride);
                GLES20.glViewport(0, 0, ctx.width, ctx.height);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
                GLES20.glUniform1i(ctx.samplerUniform, 0);
                // One axis is scaled by the ratio of aspect ratios and centred by the offset. For
                // example, a 1280x720 frame (vr 1.78) on a 1080x1080 surface (sr 1.0) gives sx
                // 0.5625, sy 1 and offset (0.21875, 0).
                float vr = (float) w / h, sr = (float) ctx.width / ctx.height;
                float sx = 1f, sy = 1f;
                if (sr > vr) sy = vr / sr; else if (sr < vr) sx = sr / vr;
                GLES20.glUniform2f(ctx.scaleUniform, sx, sy);
                GLES20.glUniform2f(ctx.offsetUniform, (1f - sx) * 0.5f, (1f - sy) * 0.5f);
                GLES20.glUniform1i(ctx.secondSamplerUniform, 0);
                // 4-vertex triangle strip
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                // A fence is created after the draw and before the swap. The swap uses the frame
                // timestamp as the presentation time.
                long prodFence = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
                EGLExt.eglPresentationTimeANDROID(ctx.display, ctx.surface, ts);
                EGL14.eglSwapBuffers(ctx.display, ctx.surface);
                // Store the new fence for this slot and delete the one it replaces.
                long old = ctx.fenceSlots.getAndSet(slot, prodFence);
                // A zero value means the slot had no earlier fence, so nothing is deleted.
                if (old != 0) GLES30.glDeleteSync(old);
                return;
        }
    }
}
