package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One Runnable for three use-case transitions chosen by mode: 0 logs UPDATED, 1 marks ACTIVE, and
 * any other value performs a RESET.
 */
public final class UseCaseStateTask implements Runnable {
	public final int mode;

	public final CameraController controller;
	public final String useCaseId;
	public final UseCaseConfig useCaseConfig;
	public final CameraOption sessionConfig;
	public final UseCaseCallback callback;
	public final List surfaces;

	public UseCaseStateTask(CameraController controller, String useCaseId, UseCaseConfig useCaseConfig, CameraOption surface, UseCaseCallback callback, List codecSpecs, int mode) {
		this.mode = mode;
		this.controller = controller;
		this.useCaseId = useCaseId;
		this.useCaseConfig = useCaseConfig;
		this.sessionConfig = surface;
		this.callback = callback;
		this.surfaces = codecSpecs;
	}

	public final void run() {
		switch (this.mode) {
			case 0: {
				CameraController controller = this.controller;
				String useCaseId = this.useCaseId;
				UseCaseConfig useCaseConfig = this.useCaseConfig;
				CameraOption sessionConfig = this.sessionConfig;
				UseCaseCallback callback = this.callback;
				List surfaces = this.surfaces;
				controller.logMessage("Use case " + useCaseId + " UPDATED");
				controller.useCaseManager.registerUseCase(useCaseId, useCaseConfig, sessionConfig, callback, surfaces);
				controller.refresh();
				return;
			}
			case 1: {
				CameraController controller = this.controller;
				String useCaseId = this.useCaseId;
				UseCaseConfig useCaseConfig = this.useCaseConfig;
				CameraOption sessionConfig = this.sessionConfig;
				UseCaseCallback callback = this.callback;
				List surfaces = this.surfaces;
				controller.logMessage("Use case " + useCaseId + " ACTIVE");
				// The cast requires useCaseStates to be a LinkedHashMap; any other map type throws
				// ClassCastException here.
				LinkedHashMap useCaseStates = (LinkedHashMap) controller.useCaseManager.useCaseStates;
				UseCaseState state = (UseCaseState) useCaseStates.get(useCaseId);
				// Creates the entry when absent so the active flag has a state to land on before
				// the use case is registered.
				if (state == null) {
					state = new UseCaseState(useCaseConfig, sessionConfig, callback, surfaces);
					useCaseStates.put(useCaseId, state);
				}
				state.active = true;
				controller.useCaseManager.registerUseCase(useCaseId, useCaseConfig, sessionConfig, callback, surfaces);
				controller.refresh();
				return;
			}
			default: {
				CameraController controller = this.controller;
				String useCaseId = this.useCaseId;
				UseCaseConfig useCaseConfig = this.useCaseConfig;
				CameraOption sessionConfig = this.sessionConfig;
				UseCaseCallback callback = this.callback;
				List surfaces = this.surfaces;
				controller.logMessage("Use case " + useCaseId + " RESET");
				controller.useCaseManager.registerUseCase(useCaseId, useCaseConfig, sessionConfig, callback, surfaces);
				// Reset order: clear state, release surfaces, then refresh. onResetComplete runs
				// only when cameraState is 9 afterwards.
				controller.resetState();
				controller.releaseSurfaces();
				controller.refresh();
				if (controller.cameraState == 9) {
					controller.onResetComplete();
					return;
				}
				return;
			}
		}
	}
}
