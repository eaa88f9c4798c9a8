/*
 * Runs one of two steps of a delayed camera reopen, both working on the CameraRequest held in the
 * shared FilterState. Action 0 uses the FilterState's AtomicBoolean as a one-shot latch and posts
 * an action-1 task to the controller's executor. Action 1 reopens the camera only if the
 * controller is still in state 8: it logs, sets state 7 and calls the opener. In any other state
 * it logs the state's name and leaves everything as it is.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraReopenTask implements Runnable {
    public final int action;
    public final FilterState holder;

    public CameraReopenTask(FilterState filterState, int action) {
        this.action = action;
        this.holder = filterState;
    }

    @Override
    public final void run() {
        int action = this.action;
        final FilterState filterState = this.holder;
        switch (action) {
            case 0:
                // Only the first trigger schedules the reopen attempt
                if (!((AtomicBoolean) filterState.first).getAndSet(true)) {
                    ((CameraController) ((CameraRequest) filterState.second).owner).executor.execute(new CameraReopenTask(filterState, 1));
                }
                return;
            default:
                int currentState = ((CameraController) ((CameraRequest) filterState.second).owner).state;
                final CameraRequest cameraRequest = (CameraRequest) filterState.second;
                // A reopen goes ahead only from state 8. The controller may have moved on by the
                // time the executor runs this task.
                if (currentState != 8) {
                    CameraController skippedController = (CameraController) cameraRequest.owner;
                    skippedController.debugLog("Camera skip reopen at state: ".concat(CameraStates.toName(skippedController.state)));
                    return;
                }
                final CameraController controller = (CameraController) cameraRequest.owner;
                controller.debugLog("Camera onError timeout, reopen it.");
                // The state is set before open() is called, so the opener already sees the
                // controller in state 7 rather than state 8.
                controller.setState(7);
                controller.opener.open();
                return;
        }
    }
}
