package unnamed;

import java.util.function.Supplier;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The refiner's run arguments for a FaceLandmarker2: kind 0 gives the inputs array (the 256x256
 * input buffer), kind 1 the outputs map (0 = landmarks, 1 = presence score).
 */
public final class InputsSupplier implements Supplier {
    public final FaceLandmarker2 owner;
    public final int kind;

    public InputsSupplier(FaceLandmarker2 owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        if (this.kind == 0) {
            return new Object[]{this.owner.refineInput};
        }
        return MapsKt.mapOf(new Pair(0, this.owner.refineOutput), new Pair(1, this.owner.refineScore));
    }
}
