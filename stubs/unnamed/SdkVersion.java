// Stands in for kotlin's internal ReflectSdkVersion (renamed copy): the Android SDK level, or null.
package unnamed;

public final class SdkVersion {
    public static final Integer sdkLevel = read();

    private static Integer read() {
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return value instanceof Integer && ((Integer) value) > 0 ? (Integer) value : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
