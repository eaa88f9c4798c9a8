// Stands in for a renamed library singleton that CommonUtils creates lazily.
package unnamed;

public final class SharedDefaultHolder {
    public static volatile SharedDefaultHolder instance;
}
