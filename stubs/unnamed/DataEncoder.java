// Stands in for firebase-encoders JsonDataEncoderBuilder's encoder (renamed copy): holds its settings.
package unnamed;

public class DataEncoder {
    public final Object config;

    public DataEncoder(Object config) {
        this.config = config;
    }
}
