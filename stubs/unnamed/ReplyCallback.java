// Stand-in for io.flutter.plugin.common.BinaryMessenger.BinaryReply as this build renamed it.
package unnamed;

import java.nio.ByteBuffer;

public interface ReplyCallback {
    void reply(ByteBuffer reply);
}
