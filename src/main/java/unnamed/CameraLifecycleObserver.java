/*
 * Ties a use-case adapter to an Android lifecycle, attaching use cases while the owner is at least
 * STARTED and detaching them when it stops. The constructor sets the starting state from the
 * owner's current state before it registers for events. suspend and resume let a caller force the
 * detached state and later return to what the lifecycle asks for. Destroy removes every use case,
 * and pause and resume toggle the camera's active resuming mode. Attach, detach, remove and the
 * suspend flag are all guarded by one lock.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CameraLifecycleObserver implements LifecycleObserver, CameraControlProvider {
  public final LifecycleOwner lifecycleOwner;
  public final UseCaseAdapter cameraController;
  /**
   * Guards the observing flag and the attach, detach and remove calls; onPause and onResume run
   * without it.
   */
  public final Object lock = new Object();
  // true while suspended; start/stop events are then ignored
  public boolean observing = false;

  public CameraLifecycleObserver(LifecycleOwner lifecycleOwner, UseCaseAdapter cameraController) {
    this.lifecycleOwner = lifecycleOwner;
    this.cameraController = cameraController;
    Lifecycle.State state = lifecycleOwner.getLifecycle().getCurrentState();
    // STARTED or RESUMED counts as started, so the use cases are attached at once; any earlier
    // state detaches them.
    if (state.compareTo(Lifecycle.State.STARTED) >= 0) {
      cameraController.attachUseCases();
    } else {
      cameraController.detachUseCases();
    }
    lifecycleOwner.getLifecycle().addObserver(this);
  }

  @Override
  public final CameraInfoInternal getCameraDetails() {
    return cameraController.cameraDetails;
  }

  public final List getItems() {
    synchronized (lock) {
      return Collections.unmodifiableList(cameraController.getUseCases());
    }
  }

  public final void suspend() {
    synchronized (lock) {
      // onStop runs before the flag is set, because onStop does nothing once observing is true; a
      // second suspend is a no-op.
      if (!observing) {
        onStop(lifecycleOwner);
        observing = true;
      }
    }
  }

  public final void resume() {
    synchronized (lock) {
      if (observing) {
        // The flag is cleared first so that onStart is not ignored; the use cases are attached
        // again only if the owner is still at least STARTED.
        observing = false;
        boolean started = lifecycleOwner.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0;
        if (started) {
          onStart(lifecycleOwner);
        }
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy(LifecycleOwner owner) {
    synchronized (lock) {
      UseCaseAdapter controller = cameraController;
      // Removes all use cases the controller currently holds, whether or not the observer is
      // suspended.
      controller.removeUseCases(controller.getUseCases());
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause(LifecycleOwner owner) {
    // Not locked and not affected by suspension; pause and resume only switch the camera's active
    // resuming mode.
    cameraController.camera.setActiveResumingMode(false);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume(LifecycleOwner owner) {
    cameraController.camera.setActiveResumingMode(true);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart(LifecycleOwner owner) {
    synchronized (lock) {
      if (!observing) {
        cameraController.attachUseCases();
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onStop(LifecycleOwner owner) {
    synchronized (lock) {
      if (!observing) {
        cameraController.detachUseCases();
      }
    }
  }
}
