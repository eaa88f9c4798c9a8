// Stand-in for the kotlinx.coroutines holder that DefaultPresets reads only to initialise it first (renamed copy; its caller uses no other member and ignores the value).
package unnamed;

public final class PresetConstants {
    private PresetConstants() {
    }

    public static int BASE_VALUE;
}
