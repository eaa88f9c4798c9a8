package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Sort keys for MeshPoint lists: u first, then v, as a hull scan needs.
 */
public final class ValueList {
    public static final Function1 primarySortKey = new Function1<MeshPoint, Float>() {
        @Override
        public Float invoke(MeshPoint point) {
            return point.u;
        }
    };
    public static final Function1 secondarySortKey = new Function1<MeshPoint, Float>() {
        @Override
        public Float invoke(MeshPoint point) {
            return point.v;
        }
    };

    private ValueList() {
    }
}
