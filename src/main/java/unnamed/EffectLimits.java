package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The v16 section of gfx-schema.json: the stylize and screenFx params, plus the optional v18
 * extension (null when the schema has no v18).
 */
public final class EffectLimits {
    /** Fields of v16.stylize, read by the look loader's style section. */
    public static final List STYLIZE_FIELDS = List.of("mode", "strength", "levels", "ink", "inkWidth", "inkColor",
            "pixelSize", "cellSize", "paperColor", "clarity", "clarityRadius");
    /** Fields of v16.screenFx, read by the look loader's scanline section. */
    public static final List SCREEN_FX_FIELDS = List.of("mode", "segments", "angleDeg", "spinHz", "scanDir",
            "scanSeconds", "holdSeconds", "lineColor");
    public final int version;
    public final ArrayList stylize;
    public final ArrayList screenFx;
    public final ConfigSnapshot reveal;

    public EffectLimits(int version, ArrayList stylize, ArrayList screenFx, ConfigSnapshot reveal) {
        this.version = version;
        this.stylize = stylize;
        this.screenFx = screenFx;
        this.reveal = reveal;
    }
}
