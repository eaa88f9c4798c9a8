// Stands in for the encoders library's value-encoder context interface (renamed copy).
package unnamed;

import java.io.IOException;

public interface ValueSink {
    ValueSink encodeBoolean(boolean value) throws IOException;

    ValueSink encodeString(String value) throws IOException;
}
