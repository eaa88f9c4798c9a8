// Stands in for kotlinx.coroutines internals (renamed copy): the REUSABLE_CLAIMED marker of a
// claimed reusable slot, and the hook that records an undispatched coroutine's context.
package unnamed;

public final class IndexChecks {
    public static final StateMarker CLAIMED = new StateMarker("REUSABLE_CLAIMED", 4);

    private IndexChecks() {
    }

    /** Records that continuation runs undispatched in context; this stand-in keeps no record. */
    public static void attachUndispatched(ContextResumable continuation, ExecutionContext context) {
    }
}
