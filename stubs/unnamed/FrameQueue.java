// Stand-in for a library queue whose items list FrameRunnable removes entries from.
package unnamed;

import java.util.ArrayList;

public class FrameQueue {
    public final ArrayList items = new ArrayList();
}
