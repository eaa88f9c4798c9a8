/*
 * Runs one of two cleanup steps for an EffectWorker, chosen by mode. Mode 0 releases the renderer
 * and then tears down the worker's EGL surface and context. Any other mode posts the worker's
 * callback to its handler. Both branches return StartState.INSTANCE as the result of invoke.
 */
package unnamed;

import android.opengl.EGL14;
import android.os.Handler;

public final class EglTeardownTask extends ContinuationBase implements ObjectSupplier {
    public final int mode;
    public final EffectWorker state;

    public EglTeardownTask(EffectWorker arg, int mode) {
        super(0);
        this.mode = mode;
        this.state = arg;
    }

        @Override
        public final Object invoke() {
            switch (mode) {
                // Releases the renderer, then the EGL surface and context
                case 0: {
                    // Any failure while releasing the renderer is swallowed, so the EGL teardown
                    // below still runs.
                    try {
                                this.state.renderer.release();
                    } catch (Throwable throwable) {
                    }
                    // Nothing is destroyed when no display was obtained, and the surface and
                    // context are each skipped when they hold their EGL "no" constant.
                    if (!Preconditions.isSame(this.state.display, EGL14.EGL_NO_DISPLAY)) {
                        // Unbinding the current surface and context first means the destroy calls
                        // below release them at once; EGL defers destroying objects that are still
                        // current.
                        EGL14.eglMakeCurrent(this.state.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                        if (!Preconditions.isSame(this.state.surface, EGL14.EGL_NO_SURFACE)) {
                            EGL14.eglDestroySurface(this.state.display, this.state.surface);
                        }
                        if (!Preconditions.isSame(this.state.context, EGL14.EGL_NO_CONTEXT)) {
                            EGL14.eglDestroyContext(this.state.display, this.state.context);
                        }
                    }
                    return StartState.INSTANCE;
                }
                // Posts the worker's callback on its handler
                default: {
                    Handler handler = this.state.handler;
                    if (handler == null) {
                        Preconditions.reportMissing("handler");
                    }
                    handler.post(this.state.callback);
                    return StartState.INSTANCE;
                }
            }
        }
    }
