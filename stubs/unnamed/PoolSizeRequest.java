// Stands in for the CameraX camera factory (renamed library copy) as ResizableExecutor reads it: the available camera ids.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PoolSizeRequest {
    public List entries = new ArrayList();
}
