// Stands in for a renamed androidx.window constant holder (the default display id).
package unnamed;

public final class DisplayConstants {
    public static final int mode = 0;
}
