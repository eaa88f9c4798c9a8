package unnamed;

/** The companion object of CameraExposureController; it holds nothing. */
public final class SharedHelper {
}
