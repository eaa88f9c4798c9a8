package unnamed;

/**
 * Marker interface that adds nothing to CoroutineContext.Element.
 */
public interface RenderStage extends kotlin.coroutines.CoroutineContext.Element {
}
