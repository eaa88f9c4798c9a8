// Stand-in for an entry of a FrameQueue.
package unnamed;

public class PendingEntry {
}
