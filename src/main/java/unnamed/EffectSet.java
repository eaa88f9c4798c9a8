package unnamed;

import java.util.LinkedHashMap;

/**
 * The stylize or screenFx values of a look (GfxParser.parseEffects): choice, number and vector
 * params keyed by name in param order, and the stylize reveal (null when none).
 */
public final class EffectSet {
    public final LinkedHashMap strings;
    public final LinkedHashMap numbers;
    public final LinkedHashMap vectors;
    public final RevealSpec reveal;

    public EffectSet(LinkedHashMap strings, LinkedHashMap numbers, LinkedHashMap vectors, RevealSpec reveal) {
        this.strings = strings;
        this.numbers = numbers;
        this.vectors = vectors;
        this.reveal = reveal;
    }
}
