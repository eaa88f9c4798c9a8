// Stand-in for CameraX's SessionConfigurationCompat (renamed copy): supplies the platform SessionConfiguration it wraps.
package unnamed;

import java.util.function.Supplier;

public class SessionConfigWrapper {
    public final Supplier value;

    public SessionConfigWrapper(Supplier value) {
        this.value = value;
    }
}
