// Stands in for a bundled library's handler set keyed by state (condition, none, pending).
package unnamed;

public final class StateHandlers {
    public static final Object CONDITION_KEY = "CONDITION";
    public static final Object NONE_KEY = "NONE";
    public static final Object PENDING_KEY = "PENDING";

    public final HandlerTable table;

    public StateHandlers(HandlerTable table) {
        this.table = table;
    }
}
