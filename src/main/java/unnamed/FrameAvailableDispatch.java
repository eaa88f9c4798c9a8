/*
 * Routes SurfaceTexture frame-available events to one of two handlers, chosen by a type code. Type
 * 0 marks a Flutter renderer's texture dirty and asks the engine to schedule a frame. Any other
 * type updates a FaceMeshTracker's frame timestamp, frame counters and pending callback.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;

import io.flutter.embedding.engine.FlutterJNI;

public final class FrameAvailableDispatch implements SurfaceTexture.OnFrameAvailableListener {
    public final int type;
    public final Object target;

    public FrameAvailableDispatch(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                RendererHolder rendererHolder = (RendererHolder) obj;
                FlutterJNI flutterJNI = rendererHolder.renderer.flutterJNI;
                // Both steps are skipped once the holder is released or FlutterJNI is no longer
                // attached.
                if (rendererHolder.released || !flutterJNI.isAttached()) {
                    return;
                }
                rendererHolder.textureWrapper.markDirty();
                flutterJNI.scheduleFrame();
                return;
            default:
                FaceMeshTracker faceMeshTracker = (FaceMeshTracker) obj;
                // The timestamp is recorded on every event, including one that is counted as
                // dropped.
                faceMeshTracker.frameTimestampNanos = SystemClock.elapsedRealtimeNanos();
                // If the flag was already true from an earlier event and not yet cleared, the
                // event counts as a dropped frame and also sets resizeRequested.
                if (!faceMeshTracker.frameAvailable.compareAndSet(false, true)) {
                    faceMeshTracker.glHelper.droppedFrames.incrementAndGet();
                    faceMeshTracker.resizeRequested.set(true);
                }
                // frameCount rises on every event, whether dropped or not.
                faceMeshTracker.glHelper.frameCount.incrementAndGet();
                FrameCallable frameCallable = faceMeshTracker.pendingCallback;
                // A waiting callback is signalled only if one is registered.
                if (frameCallable != null) {
                    frameCallable.signal();
                    return;
                }
                return;
        }
    }
}
