/*
 * Owns a dedicated render HandlerThread and its EGL display, context and surface, all starting as
 * the EGL "no" values. runOnRenderThread runs a block on that thread. When called from the render
 * looper it runs inline; otherwise it posts the block and waits on a latch for up to 3 seconds. It
 * returns null if the thread is dead or the wait times out. The handler field must be set before
 * any call from another thread. stop clears the running flag and the owner's listener. It then
 * runs a RenderCallable on the render thread, quits the looper safely and joins for up to 3
 * seconds.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class RenderThread {
    public final ShutdownRunnable renderTask;
    public final FaceMeshTracker owner;
    public final HandlerThread thread;
    public Handler handler;
    public volatile boolean running;
    public EGLDisplay display;
    public EGLContext context;
    public EGLSurface surface;

    public RenderThread(FaceMeshTracker owner) {
        this.owner = owner;
        // Priority -4 is Android's display priority, which is higher than the default.
        thread = new HandlerThread("gravix-render", -4);
        EGLDisplay noDisplay = EGL14.EGL_NO_DISPLAY;
        display = noDisplay;
        EGLContext noContext = EGL14.EGL_NO_CONTEXT;
        context = noContext;
        EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
        surface = noSurface;
        renderTask = new ShutdownRunnable(this, 20);
    }

    public final Object runOnRenderThread(NoneEffect block) {
        try {
            HandlerThread thread = this.thread;
            if (!thread.isAlive()) {
                return null;
            } else if (Objects.areEqual((Object) Looper.myLooper(), (Object) thread.getLooper())) {
                return block.call();
            } else {
                // A kind-0 HashPattern is passed to the posted runnable as a mutable holder for
                // the result.
                HashPattern result = new HashPattern(0);
                CountDownLatch latch = new CountDownLatch(1);
                Handler handler = this.handler;
                if (handler == null) {
                    Objects.throwUninitializedPropertyAccessException("handler");
                }

                handler.post((Runnable) (new FrameRunnable(result, block, latch, 11)));
                // A timeout also returns null, so callers cannot tell it apart from a block that
                // returned null.
                return latch.await(3L, TimeUnit.SECONDS) ? result.value : null;
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as InterruptedException from await, pass up unchanged
            // without being declared.
            throw sneakyThrow(thrown);
        }
    }

    public final void stop() {
        try {
            running = false;
            owner.renderListener = null;
            if (thread.isAlive()) {
                // The cleanup runs on the render thread and waits for it before the looper is
                // quit.
                this.runOnRenderThread((NoneEffect) (new RenderCallable(this, 0)));
                // quitSafely still handles messages already due but drops delayed ones.
                thread.quitSafely();
                // The join is bounded, so stop cannot hang for more than about 3 seconds here.
                thread.join(3000L);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
