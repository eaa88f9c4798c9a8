// Stand-in for a library host that sends requests through its channel or picks one of two tasks.
package unnamed;

public class ChannelHost {
    public RequestSender channel;
    public volatile boolean primary;
}
