// Stand-in for Flutter's MessageCodec (renamed copy) as a channel's reply handler uses it: decodes
// one message from its bytes.
package unnamed;

import java.nio.ByteBuffer;

public interface ByteParser {
    Object parse(ByteBuffer buffer);
}
