/*
 * A mapper whose behaviour depends on kind. Kind 0 passes a Throwable to a CompletionCallback
 * receiver and returns Unit. Every other kind reads an asset's text, named by the input string,
 * using the context of the FaceMeshTracker receiver.
 */
package unnamed;

import kotlin.Unit;

public final class Transformer2 extends FunctionReferenceBase implements ValueMapper  {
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
                ((CompletionCallback) this.receiver).invoke(e);
                // Unit is returned so the caller always gets a non-null value.
                return Unit.INSTANCE;
            }
            case 1: {
                String s = (String) value;
                return CameraUtil.readAssetText(((FaceMeshTracker) this.receiver).context, s);
            }
            // Any kind other than 0 and 1 behaves exactly like kind 1.
            default: {
                String s = (String) value;
                return CameraUtil.readAssetText(((FaceMeshTracker) this.receiver).context, s);
            }

        }
    }
}
