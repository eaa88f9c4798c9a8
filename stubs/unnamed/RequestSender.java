// Stand-in for the channel that a ChannelHost or ReadyHost sends outgoing requests through.
package unnamed;

public interface RequestSender {
    void send(OutgoingRequest request);
}
