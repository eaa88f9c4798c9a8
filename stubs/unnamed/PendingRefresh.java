// Stand-in for a library request that makes its receiver refresh.
package unnamed;

public class PendingRefresh {
    public interface Receiver {
        void refresh(Object source, int start, int count);
    }

    public final Receiver receiver;

    public PendingRefresh(Receiver receiver) {
        this.receiver = receiver;
    }
}
