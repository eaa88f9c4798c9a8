// Stands in for CameraX Camera2ImplConfig (renamed copy): the capture-request options of a config.
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class CaptureOptions extends OptionConfig {
    public Set listOptions() {
        return Collections.unmodifiableSet(options.keySet());
    }
}
