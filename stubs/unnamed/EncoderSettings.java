// Stands in for firebase-encoders JsonDataEncoderBuilder settings (renamed copy).
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EncoderSettings {
    public final Map objectEncoders = new HashMap();
    public final Map valueEncoders = new HashMap();
    public Object fallbackEncoder;
    public boolean ignoreNulls;
}
