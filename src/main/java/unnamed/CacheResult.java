package unnamed;

/**
 * What a look-cache fetch gives back: the body (ByteChunk) or a failure (ErrorResult).
 */
public interface CacheResult {
}
