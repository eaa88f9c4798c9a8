// Stand-in for a datatransport send request; FrameRunnable reads the backend name.
package unnamed;

public class Request {
    public String backend;
}
