package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The v24 section of gfx-schema.json as AppUtils.parseSchema reads it: the game templates with the
 * fields of each, their required sprites and item caps, the events, the screenFx and stylize modes
 * with their fields, and the neutral guard {min, max, default}. The key tables are the reader's own;
 * ParamOverrides holds the same tables in an older copy of this record.
 */
public final class ExperienceConfig {
    /** The templates in the order the schema must list them, and exactly the field names of each. */
    public static final LinkedHashMap<String, List<String>> TEMPLATE_FIELDS = new LinkedHashMap<>();
    /** Exactly the keys of the v24 screenFx block. */
    public static final List<String> ZOOM_AND_WIPE_KEYS = List.of("echoDecay", "zoom", "zoomEvent", "zoomEaseMs",
            "wipeSeconds", "wipeEvent");
    /** Exactly the keys of the v24 stylize block. */
    public static final List<String> PALETTE_KEYS = List.of("paletteColor0", "paletteColor1", "paletteColor2",
            "paletteColor3", "paletteColor4", "paletteGamma");
    /**
     * The sprite clauses each game template needs, as gfx-schema.json v19 requiredSprites lists
     * them. A clause may name alternatives joined by '|'; "item" is met by any item sprite. A
     * template missing here is not supported.
     */
    public static final Map<String, List<String>> GAME_TAGS;

    static {
        TEMPLATE_FIELDS.put("runner", List.of("spawnPerS", "fallSpeed"));
        TEMPLATE_FIELDS.put("flappy", List.of("spawnPerS", "fallSpeed"));
        TEMPLATE_FIELDS.put("pointer", List.of("spawnPerS", "catchRadiusFace", "goal"));
        TEMPLATE_FIELDS.put("pong", List.of("fallSpeed", "paddleFace"));
        TEMPLATE_FIELDS.put("hold", List.of("goal"));
        TEMPLATE_FIELDS.put("mimic", List.of("windowS", "goal"));
        TEMPLATE_FIELDS.put("rank", Collections.emptyList());
        LinkedHashMap<String, List<String>> tags = new LinkedHashMap<>();
        tags.put("balance", List.of("prop"));
        tags.put("mouthCatch", List.of("item"));
        GAME_TAGS = Collections.unmodifiableMap(tags);
    }

    public final int formatVersion;
    public final List events;
    public final List templates;
    public final Map requiredSprites;
    public final Map maxItems;
    public final List screenFxModes;
    public final Map fields;
    public final List screenFx;
    public final List stylizeModes;
    public final List stylize;
    public final double[] neutralGuard;

    public ExperienceConfig(int formatVersion, List events, List templates, Map requiredSprites, Map maxItems,
            List screenFxModes, Map fields, List screenFx, List stylizeModes, List stylize, double[] neutralGuard) {
        this.formatVersion = formatVersion;
        this.events = events;
        this.templates = templates;
        this.requiredSprites = requiredSprites;
        this.maxItems = maxItems;
        this.screenFxModes = screenFxModes;
        this.fields = fields;
        this.screenFx = screenFx;
        this.stylizeModes = stylizeModes;
        this.stylize = stylize;
        this.neutralGuard = neutralGuard;
    }
}
