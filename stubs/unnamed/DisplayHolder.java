// Stands in for a renamed androidx.window singleton (its instance is only loaded).
package unnamed;

public final class DisplayHolder {
    public static final DisplayHolder INSTANCE = new DisplayHolder();
}
