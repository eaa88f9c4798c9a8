// Stands in for Flutter BasicMessageChannel.Reply (renamed copy).
package unnamed;

public interface MessageReply {
    void onHandled(Object reply);
}
