package unnamed;

/**
 * The bundled effects pack. Its class (loaded by name by EffectsPackLoader.isModelAvailable)
 * stores an instance in GfxSchemaReader.cachedInstance when it is on the class path; a non-null
 * value means the pack is available.
 */
public class SchemaCache {
}
