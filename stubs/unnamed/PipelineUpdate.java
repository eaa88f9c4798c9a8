// Stands in for the CameraX task that pushes new rotation values into a SurfaceEdge (renamed copy).
package unnamed;

public final class PipelineUpdate implements Runnable {
    public final PipelineNode node;
    public final int rotationDegrees;
    public final int targetRotation;

    public PipelineUpdate(PipelineNode node, int rotationDegrees, int targetRotation) {
        this.node = node;
        this.rotationDegrees = rotationDegrees;
        this.targetRotation = targetRotation;
    }

    @Override
    public void run() {
        node.updateTransformation(rotationDegrees, targetRotation);
    }
}
