package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The v19 section of gfx-schema.json: the game templates, their sprites and item caps, and the
 * fields of every game group (GameField lists keyed by group name).
 */
public final class GameTemplate {
    /**
     * The groups of v19 and exactly the field names each must hold, in the order the fields are
     * built. "fields" holds the top-level game values; each template has a group of its own.
     */
    public static final LinkedHashMap TEMPLATE_FIELDS = new LinkedHashMap();

    static {
        TEMPLATE_FIELDS.put("fields", List.of("seed", "durationS", "lives"));
        TEMPLATE_FIELDS.put("difficulty", List.of("start", "rampPerS"));
        TEMPLATE_FIELDS.put("start", List.of("event", "countdownS"));
        TEMPLATE_FIELDS.put("restart", List.of("event", "afterS"));
        TEMPLATE_FIELDS.put("score", List.of("digits"));
        TEMPLATE_FIELDS.put("balance", List.of("gain", "friction", "windMax", "deadZoneDeg", "propLengthFace",
                "propAnchor"));
        TEMPLATE_FIELDS.put("mouthCatch", List.of("spawnPerS", "fallSpeed", "catchRadiusFace", "hitRadiusFace",
                "goal"));
    }

    public final int version;
    public final ArrayList templates;
    public final ArrayList sprites;
    /** Required sprite names per template. */
    public final LinkedHashMap required;
    public final LinkedHashMap maxItems;
    public final int scoreFrames;
    public final int countdownFrames;
    public final LinkedHashMap fields;

    public GameTemplate(int version, ArrayList templates, ArrayList sprites, LinkedHashMap required,
            LinkedHashMap maxItems, int scoreFrames, int countdownFrames, LinkedHashMap fields) {
        this.version = version;
        this.templates = templates;
        this.sprites = sprites;
        this.required = required;
        this.maxItems = maxItems;
        this.scoreFrames = scoreFrames;
        this.countdownFrames = countdownFrames;
        this.fields = fields;
    }
}
