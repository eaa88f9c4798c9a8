package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Receives a byte buffer together with a handler for the reply.
 */
public interface ByteBufferWriter {
    /**
     * The reply for this request arrives through the callback. IOException may be thrown.
     */
    void write(ByteBuffer request, PlatformReplyHandler callback) throws IOException;
}
