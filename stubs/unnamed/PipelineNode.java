// Stands in for CameraX SurfaceEdge (renamed copy): the preview's output edge with its transform and surface request.
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.ArrayList;

public class PipelineNode {
    public final int targets;
    public final int format;
    public final SuggestedConfig spec;
    public final Matrix sensorToBufferTransform;
    public final boolean hasCameraTransform;
    public final Rect cropRect;
    public int rotationDegrees;
    public int targetRotation;
    public final boolean mirroring;
    public final ArrayList invalidatedListeners = new ArrayList();
    public boolean closed;

    public PipelineNode(int targets, int format, SuggestedConfig spec, Matrix sensorToBufferTransform, boolean hasCameraTransform, Rect cropRect, int rotationDegrees, int targetRotation, boolean mirroring) {
        this.targets = targets;
        this.format = format;
        this.spec = spec;
        this.sensorToBufferTransform = sensorToBufferTransform;
        this.hasCameraTransform = hasCameraTransform;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.targetRotation = targetRotation;
        this.mirroring = mirroring;
    }

    public void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Edge is already closed.");
        }
    }

    public SurfaceOutputRequest createSurfaceRequest(boolean withCameraTransform) {
        checkNotClosed();
        return new SurfaceOutputRequest(spec.resolution);
    }

    public void updateTransformation(int rotationDegrees, int targetRotation) {
        // This only stores the values; CameraX's SurfaceEdge also passes a changed rotation on to
        // the surface request.
        this.rotationDegrees = rotationDegrees;
        this.targetRotation = targetRotation;
    }

    public void close() {
        // CameraX also disconnects the edge's surfaces here; the stub only sets the flag.
        closed = true;
    }
}
