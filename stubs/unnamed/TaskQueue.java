// Stand-in for the CameraX camera2 executor that runs a camera's work in order.
package unnamed;

import java.util.concurrent.Executor;

public interface TaskQueue extends Executor {
}
