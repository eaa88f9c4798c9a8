/*
 * One-shot reply channel for a Flutter platform message, sending the response back through
 * FlutterJNI under the message's reply id. A second reply attempt is reported as a failure and
 * sends nothing.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlatformMessageReply implements ReplyCallback {
    public final AtomicBoolean replied = new AtomicBoolean(false);
    public final FlutterJNI jni;
    public final int replyId;

    public PlatformMessageReply(FlutterJNI flutterJNI, int replyId) {
        this.jni = flutterJNI;
        this.replyId = replyId;
    }

    @Override
    public final void reply(ByteBuffer reply) {
        // getAndSet makes sure that, even across threads, only the first caller goes on to send.
        if (replied.getAndSet(true)) {
            AssetErrors.report("Reply already submitted");
            return;
        }
        if (reply == null) {
            // A null reply becomes an empty response, not a buffer.
            this.jni.invokePlatformMessageEmptyResponseCallback(this.replyId);
        } else {
            this.jni.invokePlatformMessageResponseCallback(this.replyId,
                    reply, reply.position());
        }
    }
}
