// Stand-in for a library host like ChannelHost whose primary flag says it is ready.
package unnamed;

public class ReadyHost {
    public RequestSender channel;
    public volatile boolean primary;
}
