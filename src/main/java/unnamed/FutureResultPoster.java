/*
 * Blocks on a future that yields pipeline handles, then posts a CameraStartRunnable to the host's
 * main handler. That runnable carries the handles, the future itself, the method-channel result
 * and the frame parameters captured at construction. A failed or interrupted get, or a result of
 * another type, is caught and becomes a null camera, so a runnable is posted in every case. The
 * receiving runnable must therefore handle a null camera.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.Future;

public final class FutureResultPoster implements Runnable {
    public final EffectsPlugin host;

    public final Future future;
    public final MethodChannel.Result request;
    public final int width;
    public final int height;
    public final int rotation;
    public final int mirror;
    public final boolean flipX;
    public final int frameRate;
    public final boolean flipY;
    public FutureResultPoster(EffectsPlugin host, Future future, MethodChannel.Result request, int width, int height, int rotation, int mirror, boolean flipX, int frameRate, boolean flipY) {
        this.host = host;
        this.future = future;
        this.request = request;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.mirror = mirror;
        this.flipX = flipX;
        this.frameRate = frameRate;
        this.flipY = flipY;
    }

    @Override
    public final void run() {
        // Wait for the future, then post the result to the main handler
        Future future = this.future;
        Object object;
        try {
            Object obj = future.get();
            // The cast sits inside the try, so a result that is not PipelineHandles is caught like
            // any other failure.
            object = (PipelineHandles) obj;
        } catch (Throwable th) {
            // Wrapping the throwable lets the next line map every failure case to a null camera.
            object = new FutureFailure(th);
        }
        PipelineHandles camera = (PipelineHandles) (object instanceof FutureFailure ? null : object);
        EffectsPlugin host = this.host;
        Future fut = future;
        host.mainHandler.post(new CameraStartRunnable(host, fut, camera, request, width, height, rotation, mirror, flipX, frameRate, flipY));
    }
}
