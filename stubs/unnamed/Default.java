// Stands in for a renamed library singleton that Defaults holds.
package unnamed;

public final class Default {
    public static final Default INSTANCE = new Default();
}
