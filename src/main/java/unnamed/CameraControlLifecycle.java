/*
 * Wraps camera details and settings as a camera control. The constructor stores both and reads the
 * session processor and the operating-mode and stabilization flags, each flag defaulting to false.
 * The getters hand back the details object and the camera info it reports, so callers see the same
 * object passed in.
 */
package unnamed;

public final class CameraControlLifecycle extends BaseCameraControl {
  public final CameraDetails lifecycle;
  public final CameraSettings cameraSettings;

  public CameraControlLifecycle(CameraDetails lifecycle,
      CameraSettings settings) {
    super(lifecycle);
    this.lifecycle = lifecycle;
    cameraSettings = settings;
    settings.getSessionProcessor();
    // unboxing fails fast when an option holds null
    Option operatingMode = CameraOptions.OPERATING_MODE_OPTION;
    Boolean defaultValue = Boolean.FALSE;
    Boolean operatingModeValue = (Boolean) settings.getOrDefault(operatingMode, defaultValue);
    operatingModeValue.booleanValue();
    // Same check as the operating mode: an absent option yields false, and a stored null fails
    // here.
    Boolean stabilizationValue = (Boolean) settings.getOrDefault(CameraOptions.STABILIZATION_OPTION, defaultValue);
    stabilizationValue.booleanValue();
  }

  @Override
  public final CameraDetails getLifecycleOwner() {
    return lifecycle;
  }

  @Override
  public final CameraGlState getCameraInfo() {
    return lifecycle.getCameraInfo();
  }
}
