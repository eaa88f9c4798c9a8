package unnamed;

/**
 * The trigger of a layer, sticker, model or particle emitter (GfxParser.parseTrigger): the event
 * that fires it, the action it runs, the initial state of a toggle and the fade time in ms.
 */
public final class TriggerSpec {
    public final String event;
    public final String action;
    public final String initial;
    public final double fadeMs;

    public TriggerSpec(String event, String action, String initial, double fadeMs) {
        this.event = event;
        this.action = action;
        this.initial = initial;
        this.fadeMs = fadeMs;
    }
}
