/*
 * Sends the reply for one platform message, identified by replyId, through FlutterJNI. The atomic
 * getAndSet lets only the first reply through, even across threads. Later calls report "Reply
 * already submitted" instead. A null buffer sends the empty response.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlatformReplyHandler implements ReplyCallback {
  public final AtomicBoolean replied = new AtomicBoolean(false);
  public final FlutterJNI flutterJni;
  public final int replyId;

  public PlatformReplyHandler(FlutterJNI flutterJNI, int i) {
    this.flutterJni = flutterJNI;
    this.replyId = i;
  }

  @Override
  public final void reply(ByteBuffer byteBuffer) {
    if (!this.replied.getAndSet(true)) {
      if (byteBuffer == null) {
        this.flutterJni.invokePlatformMessageEmptyResponseCallback(this.replyId);
      } else {
        this.flutterJni.invokePlatformMessageResponseCallback(
            this.replyId, byteBuffer, byteBuffer.position());
      }
    } else {
      AssetErrors.report("Reply already submitted");
    }
  }
}
