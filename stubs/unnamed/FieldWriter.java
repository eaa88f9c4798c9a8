// Stands in for the encoders library's protobuf field writer (renamed copy): keeps the written fields by name;
// with skipDefault set, a default value (0 or an empty string) is not written.
package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;

public final class FieldWriter {
    public final LinkedHashMap fields = new LinkedHashMap();

    public void writeInt(StatsProperty field, int value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        fields.put(field.name, value);
    }

    public void writeString(StatsProperty field, String value, boolean skipDefault) throws IOException {
        if (skipDefault && (value == null || value.isEmpty())) {
            return;
        }
        fields.put(field.name, value);
    }
}
