package unnamed;

import java.util.LinkedHashMap;

/**
 * The game section of a look (GfxParser.parseGame): template, seed, duration, lives, difficulty
 * ramp, start and restart events with their timings, sprite slots, item sprites, score sheet and
 * digits, the template's own parameters and the prop anchor.
 */
public final class GameSpec {
    public final String mode;
    public final int seed;
    public final double durationSeconds;
    public final int lives;
    public final double rampStart;
    public final double rampRate;
    public final String startTrigger;
    public final double countdownSeconds;
    public final String endTrigger;
    public final double holdSeconds;
    public final LinkedHashMap spriteIndices;
    public final int[] itemTypes;
    public final int scoreSprite;
    public final int scoreDigits;
    public final LinkedHashMap params;
    public final String anchor;

    public GameSpec(String mode, int seed, double durationSeconds, int lives, double rampStart, double rampRate,
            String startTrigger, double countdownSeconds, String endTrigger, double holdSeconds,
            LinkedHashMap spriteIndices, int[] itemTypes, int scoreSprite, int scoreDigits, LinkedHashMap params,
            String anchor) {
        this.mode = mode;
        this.seed = seed;
        this.durationSeconds = durationSeconds;
        this.lives = lives;
        this.rampStart = rampStart;
        this.rampRate = rampRate;
        this.startTrigger = startTrigger;
        this.countdownSeconds = countdownSeconds;
        this.endTrigger = endTrigger;
        this.holdSeconds = holdSeconds;
        this.spriteIndices = spriteIndices;
        this.itemTypes = itemTypes;
        this.scoreSprite = scoreSprite;
        this.scoreDigits = scoreDigits;
        this.params = params;
        this.anchor = anchor;
    }

    /** The sticker index of a named sprite slot, or -1 when the look has none there. */
    public final int spriteIndex(String name) {
        Object index = spriteIndices.get(name);
        return index instanceof Number ? ((Number) index).intValue() : -1;
    }
}
