// Stand-in for CameraX camera2's DeviceQuirks (renamed copy): the quirks of this device, looked up
// by class. The stand-in device has none.
package unnamed;

public final class QuirkRegistry extends DeviceQuirks {
    public static final QuirkRegistry INSTANCE = new QuirkRegistry();

    /** The held quirk of the given class, or null. */
    public Object get(Class quirkClass) {
        for (Object quirk : quirks) {
            if (quirkClass.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
