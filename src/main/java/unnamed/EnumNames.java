package unnamed;

/** Enum-style names of the plugin's int codes. */
public final class EnumNames {
    /** 1 AUTO, 2 QUALITY, 3 SAVER; anything else "null". */
    public static String performanceModeName(int mode) {
        switch (mode) {
            case 1:
                return "AUTO";
            case 2:
                return "QUALITY";
            case 3:
                return "SAVER";
            default:
                return "null";
        }
    }
}
