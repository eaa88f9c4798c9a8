// Stands in for a renamed library view whose point mapper maps preview points.
package unnamed;

public class ImagePipeline {
    public FrameSource pointMapper;
}
