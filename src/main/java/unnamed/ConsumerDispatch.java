/*
 * Turns a single ValueConsumer callback into one of three cleanup actions, chosen by the type code
 * fixed at construction. Type 0 releases a Surface and its SurfaceTexture when a value arrives.
 * Type 1 closes an Output and detaches its surface from a PrimaryOutputs pipe, and every other
 * type does the same for a SecondaryOutputs pipe. The two stored objects are read as different
 * classes per type, so the caller must pair each type code with matching arguments or the casts in
 * accept throw ClassCastException.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class ConsumerDispatch implements ValueConsumer {
    public final int type;
    public final Object first;
    public final Object second;

    /**
     * The parameter names fit only type 0; for the other types, first is an outputs container and
     * second is the Output being finished.
     */
    public ConsumerDispatch(int type, Object surface, Object surfaceTexture) {
        this.type = type;
        this.first = surface;
        this.second = surfaceTexture;
    }

    @Override
    public final void accept(Object obj) {
        int type = this.type;
        Object surfaceTexture = this.second;
        Object surface = this.first;
        switch (type) {
            case 0:
                Surface surface2 = (Surface) surface;
                SurfaceTexture surfaceTexture2 = (SurfaceTexture) surfaceTexture;
                FrameInfo frameInfo = (FrameInfo) obj;
                surface2.release();
                surfaceTexture2.release();
                return;
            case 1:
                PrimaryOutputs primaryOutputs = (PrimaryOutputs) surface;
                Output output = (Output) surfaceTexture;
                OutputResult result = (OutputResult) obj;
                output.close();
                // The mapping is removed before the pipe is touched, so a second accept for the
                // same Output finds null and skips the pipe, and the surface is taken off the pipe
                // at most once.
                Surface surface3 = (Surface) primaryOutputs.outputSurfaces.remove(output);
                if (surface3 != null) {
                    OutputPipe pipe = primaryOutputs.pipe;
                    // The pipe's initialized flag and GL thread are checked only when a surface
                    // was still mapped, just before that surface is removed from the pipe.
                    SurfaceUtils.checkInitialized(pipe.initialized, true);
                    SurfaceUtils.checkGlThread(pipe.glThread);
                    pipe.removeOutputSurface(surface3, true);
                    return;
                }
                return;
            // Any type code other than 0 or 1 lands here and treats first as SecondaryOutputs.
            default:
                SecondaryOutputs secondaryOutputs = (SecondaryOutputs) surface;
                Output output2 = (Output) surfaceTexture;
                OutputResult result2 = (OutputResult) obj;
                output2.close();
                Surface surface4 = (Surface) secondaryOutputs.outputSurfaces.remove(output2);
                if (surface4 != null) {
                    OutputPipe pipe2 = secondaryOutputs.pipe;
                    SurfaceUtils.checkInitialized(pipe2.initialized, true);
                    SurfaceUtils.checkGlThread(pipe2.glThread);
                    pipe2.removeOutputSurface(surface4, true);
                    return;
                }
                return;
        }
    }
}
