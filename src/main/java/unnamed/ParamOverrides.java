/*
 * Holds one parsed param record as public final fields and, in a static initializer, builds a
 * fixed table of parameter keys per game mode plus two shared key groups for zoom/wipe and palette
 * settings. The constructor stores the given lists, maps and weights array as they are, and the
 * two getters return those same references, so callers and the record share one set of objects.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A parsed param record, plus the parameter keys known for each game mode. */
public final class ParamOverrides {

  /** Parameter keys per game mode. */
  public static final LinkedHashMap<String, List<String>> gameDescriptors;

  public static final List<String> ZOOM_AND_WIPE_KEYS;

  public static final List<String> PALETTE_KEYS;

  public final int version;
  public final ArrayList<String> cells, layers, ids, sprites, sounds, labels;
  public final LinkedHashMap<String, String> transitions, events, tags;
  public final double[] weights;

  static {
    // Seven mode entries go into a LinkedHashMap, so iteration follows this order, runner first
    // and rank last, and rank maps to an empty key list.
    KeyValue[] pairs = new KeyValue[7];
    pairs[0] = new KeyValue("runner", Lists.listOf(new String[]{"spawnPerS", "fallSpeed"}));
    pairs[1] = new KeyValue("flappy", Lists.listOf(new String[]{"spawnPerS", "fallSpeed"}));
    pairs[2] = new KeyValue("pointer", Lists.listOf(new String[]{"spawnPerS", "catchRadiusFace", "goal"}));
    pairs[3] = new KeyValue("pong", Lists.listOf(new String[]{"fallSpeed", "paddleFace"}));
    pairs[4] = new KeyValue("hold", Lists.singletonList("goal"));
    pairs[5] = new KeyValue("mimic", Lists.listOf(new String[]{"windowS", "goal"}));
    pairs[6] = new KeyValue("rank", DefaultLists.EMPTY);
    // The capacity is derived from the entry count 7 through Maps.capacityFor before Maps.putAll
    // copies the pairs in.
    LinkedHashMap<String, List<String>> map = new LinkedHashMap<>(Maps.capacityFor(7));
    Maps.putAll(map, pairs);
    gameDescriptors = map;
    ZOOM_AND_WIPE_KEYS = Lists.listOf(new String[]{
        "echoDecay", "zoom", "zoomEvent", "zoomEaseMs", "wipeSeconds", "wipeEvent"});
    PALETTE_KEYS = Lists.listOf(new String[]{
        "paletteColor0", "paletteColor1", "paletteColor2", "paletteColor3", "paletteColor4", "paletteGamma"});
  }

  public ParamOverrides(int version, ArrayList<String> cells, ArrayList<String> layers,
      LinkedHashMap<String, String> transitions, LinkedHashMap<String, String> events, ArrayList<String> ids,
      LinkedHashMap<String, String> tags, ArrayList<String> sprites, ArrayList<String> sounds,
      ArrayList<String> labels, double[] weights) {
    // There are no copies or null checks here, so changing a passed list, map or the weights array
    // later also changes this record.
    this.version = version; this.cells = cells; this.layers = layers; this.transitions = transitions;
    this.events = events; this.ids = ids; this.tags = tags; this.sprites = sprites; this.sounds = sounds;
    this.labels = labels; this.weights = weights;
  }

  public final ArrayList<String> getCells() {
    return cells;
  }

  public final double[] getWeights() {
    return weights;
  }
}
