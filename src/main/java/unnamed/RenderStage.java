package unnamed;

/**
 * Marker interface that adds nothing to PipelineStage.
 */
public interface RenderStage extends PipelineStage {
}
