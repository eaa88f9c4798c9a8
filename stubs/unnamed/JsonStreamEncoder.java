// Stands in for firebase-encoders JsonValueObjectEncoderContext (renamed copy): writes the payload as JSON.
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the encoders and ignoreNulls but never uses them: encode writes JSONObject.wrap text,
 * while firebase-encoders encodes through the registered encoders.
 */
public class JsonStreamEncoder {
    public final Writer writer;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Object fallbackEncoder;
    public final boolean ignoreNulls;

    public JsonStreamEncoder(Writer writer, Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNulls) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    public void encode(Object value) throws IOException {
        Object wrapped = JSONObject.wrap(value);
        writer.write(wrapped == null ? "null" : wrapped.toString());
    }

    public void finish() throws IOException {
        writer.flush();
    }
}
