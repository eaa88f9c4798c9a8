// Stands in for CameraX Config.Option (renamed copy): an option id, its value class and an optional token.
package unnamed;

public class Option {
    public final String id;
    public final Class valueClass;
    public final Object token;

    public Option(String id, Class valueClass, Object token) {
        this.id = id;
        this.valueClass = valueClass;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
