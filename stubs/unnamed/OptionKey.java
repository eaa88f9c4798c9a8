// Stands in for CameraX Config.Option (renamed copy): an option id whose token is the camera2 key.
package unnamed;

public final class OptionKey implements Comparable {
    public final String id;
    public final Object token;

    public OptionKey(String id, Object token) {
        this.id = id;
        this.token = token;
    }

    @Override
    public int compareTo(Object other) {
        return id.compareTo(((OptionKey) other).id);
    }
}
