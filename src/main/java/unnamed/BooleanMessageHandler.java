/*
 * Reads the first byte of a binary reply as a boolean and passes the result to the stored
 * KeyResponseHandler through setValue.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BooleanMessageHandler
implements ReplyCallback {
    public final KeyResponseHandler callback;

    public BooleanMessageHandler(KeyResponseHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void reply(ByteBuffer buffer) {
        // A missing or empty reply counts as false.
        Boolean value = Boolean.FALSE;
        if (buffer != null) {
            ((Buffer) buffer).rewind();
            if (buffer.capacity() != 0) {
                value = buffer.get() != 0;
            }
        }
        boolean booleanValue = value;
        this.callback.setValue(booleanValue);
    }
}
