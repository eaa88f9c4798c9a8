// Stands in for CameraX CameraCaptureMetaData.FlashState (renamed copy): the flash state of a frame.
package unnamed;

public enum FlashState {
    UNKNOWN,
    NONE,
    READY,
    FIRED;
}
