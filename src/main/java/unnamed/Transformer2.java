package unnamed;

/**
 * kind 0 passes a Throwable to the target's error handler; other kinds resolve a String against
 * the tracker's context.
 */
public final class Transformer2 extends BaseTransform implements ValueConverter  {
    public final int kind;

    public Transformer2(int id, Object target, Class<? extends Object> propertyType, String propertyName, String slotName, int inputVertexId, int outputVertexId, int kind) {
        super(id, target, propertyType, propertyName, slotName, inputVertexId, outputVertexId);
        this.kind = kind;
    }

    @Override
    public final Object convert(Object value) {
        switch (this.kind) {
            case 0: {
                Throwable e = (Throwable) value;
                ((ErrorHandler) this.target).handle(e);
                return Unit.INSTANCE;
            }
            case 1: {
                String s = (String) value;
                return MathUtil.resolve(((FaceMeshTracker) this.target).context, s);
            }
            default: {
                String s = (String) value;
                return MathUtil.resolve(((FaceMeshTracker) this.target).context, s);
            }

        }
    }
}
