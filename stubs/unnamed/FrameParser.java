// Stand-in for Flutter's MethodCodec (renamed copy) as a method channel's reply handler uses it:
// decodes a result envelope, throwing StructuredException for an error envelope.
package unnamed;

import java.nio.ByteBuffer;

public interface FrameParser {
    Object parse(ByteBuffer envelope);
}
