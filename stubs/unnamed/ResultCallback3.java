// Stands in for a renamed CameraX callback that receives the futures' source list when all are done.
package unnamed;

import java.util.List;

public interface ResultCallback3 {
    void onResult(List sources, Object results);
}
