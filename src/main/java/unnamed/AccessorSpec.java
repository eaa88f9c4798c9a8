package unnamed;

/**
 * One accessor format a glTF attribute may use (GlbModelLoader.readAccessor): the element type
 * ("SCALAR", "VEC2" ... "MAT4"), the GL component type (5121 unsigned byte, 5123 unsigned short,
 * 5125 unsigned int, 5126 float) and whether integer data is normalized to [0, 1].
 */
public final class AccessorSpec {
    public final String type;
    public final long componentType;
    public final boolean normalized;

    public AccessorSpec(String type, long componentType, boolean normalized) {
        this.type = type;
        this.componentType = componentType;
        this.normalized = normalized;
    }
}
