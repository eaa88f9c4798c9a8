/*
 * Runnable that carries one use-case change to a UseCaseManager, with mode choosing the change.
 * Every mode logs, registers the use case's config, callback and surfaces in the manager's attach
 * state, and then rebuilds the session. Mode 1 also marks the stored state active. The default
 * mode also resets manager state and releases surfaces before the rebuild.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

public final class UseCaseStateTask implements Runnable {
	public final int mode;

	public final UseCaseManager controller;
	public final String useCaseId;
	public final SessionOutput useCaseConfig;
	public final Landmark sessionConfig;
	public final SuggestedConfig callback;
	public final List surfaces;

	public UseCaseStateTask(UseCaseManager controller, String useCaseId, SessionOutput useCaseConfig, Landmark surface, SuggestedConfig callback, List codecSpecs, int mode) {
		this.mode = mode;
		this.controller = controller;
		this.useCaseId = useCaseId;
		this.useCaseConfig = useCaseConfig;
		this.sessionConfig = surface;
		this.callback = callback;
		this.surfaces = codecSpecs;
	}

	public final void run() {
		// Mode 0 updates, 1 activates, and any other value resets, matching the logged labels.
		switch (this.mode) {
			case 0: {
				UseCaseManager controller = this.controller;
				String useCaseId = this.useCaseId;
				SessionOutput useCaseConfig = this.useCaseConfig;
				Landmark sessionConfig = this.sessionConfig;
				SuggestedConfig callback = this.callback;
				List surfaces = this.surfaces;
				controller.debugLog("Use case " + useCaseId + " UPDATED");
				controller.attachState.registerUseCase(useCaseId, useCaseConfig, sessionConfig, callback, surfaces);
				controller.updateSession();
				return;
			}
			case 1: {
				UseCaseManager controller = this.controller;
				String useCaseId = this.useCaseId;
				SessionOutput useCaseConfig = this.useCaseConfig;
				Landmark sessionConfig = this.sessionConfig;
				SuggestedConfig callback = this.callback;
				List surfaces = this.surfaces;
				controller.debugLog("Use case " + useCaseId + " ACTIVE");
				LinkedHashMap useCaseStates = controller.attachState.useCases;
				UseCaseState state = (UseCaseState) useCaseStates.get(useCaseId);
				// A missing entry is created first so the active flag lands on the stored state;
				// registerUseCase then runs with the same arguments.
				if (state == null) {
					state = new UseCaseState(useCaseConfig, sessionConfig, callback, surfaces);
					useCaseStates.put(useCaseId, state);
				}
				state.active = true;
				controller.attachState.registerUseCase(useCaseId, useCaseConfig, sessionConfig, callback, surfaces);
				controller.updateSession();
				return;
			}
			default: {
				UseCaseManager controller = this.controller;
				String useCaseId = this.useCaseId;
				SessionOutput useCaseConfig = this.useCaseConfig;
				Landmark sessionConfig = this.sessionConfig;
				SuggestedConfig callback = this.callback;
				List surfaces = this.surfaces;
				controller.debugLog("Use case " + useCaseId + " RESET");
				// The reset order is: re-register, reset manager state, release surfaces, then
				// rebuild the session.
				controller.attachState.registerUseCase(useCaseId, useCaseConfig, sessionConfig, callback, surfaces);
				controller.resetState();
				controller.releaseSurfaces();
				controller.updateSession();
				// Completion is signalled only when the camera state is 9 after the rebuild;
				// otherwise the task simply ends.
				if (controller.cameraState == 9) {
					controller.onResetComplete();
					return;
				}
				return;
			}
		}
	}
}
