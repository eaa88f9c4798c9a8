// Stands in for kotlinx's system-property holder (renamed copy); reading it only loads the class.
package unnamed;

public final class SystemProps {
    public static final int value = Runtime.getRuntime().availableProcessors();
}
