/*
 * Writes exactly one value for the current key to a FieldWriter. The hasValue flag turns on at the
 * first encode, and any later encode throws EncodingFailure. currentKey and skipNull are public
 * fields read at each encode and passed to the writer unchanged.
 */
package unnamed;

import java.io.IOException;

public final class ValueEncoderContext
implements ValueSink {
    public final FieldWriter output;
    public StatsProperty currentKey;
    public boolean hasValue;
    public boolean skipNull;

    public ValueEncoderContext(FieldWriter output) {
        this.output = output;
        this.hasValue = false;
        this.skipNull = false;
    }

    @Override
    public final ValueSink encodeBoolean(boolean value) throws IOException {
        boolean encoded = this.hasValue;
        if (encoded) {
            String message = "Cannot encode a second value in the ValueEncoderContext";
            EncodingFailure failure = new EncodingFailure(message);
            throw failure;
        }
        // The flag is set before the write, so even a write that throws blocks any further encode.
        this.hasValue = encoded = true;
        FieldWriter writer = this.output;
        StatsProperty statsProperty = this.currentKey;
        boolean skip = this.skipNull;
        // Booleans go through writeInt, with true as 1 and false as 0.
        int intValue = value ? 1 : 0;
        writer.writeInt(statsProperty, intValue, skip);
        return this;
    }

    @Override
    public final ValueSink encodeString(String value) throws IOException {
        boolean encoded = this.hasValue;
        if (encoded) {
            String message = "Cannot encode a second value in the ValueEncoderContext";
            EncodingFailure failure = new EncodingFailure(message);
            throw failure;
        }
        this.hasValue = encoded = true;
        FieldWriter writer = this.output;
        StatsProperty statsProperty = this.currentKey;
        encoded = this.skipNull;
        // skipNull is passed as the writer's third argument, just as for booleans.
        writer.writeString(statsProperty, value, encoded);
        return this;
    }
}
