/*
 * Runs on the capture session's callback thread for each completed capture and writes straight
 * into the shared controller, with no locking here.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.SystemClock;

/**
 * The preview's capture callback (kind 3): keeps the controller's exposure time, ISO, AE state
 * and frame timestamp from each completed capture.
 */
public final class CaptureResultListener extends CameraCaptureSession.CaptureCallback {
    public final CameraExposureController controller;
    public final int kind;

    public CaptureResultListener(CameraExposureController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        CameraExposureController c = this.controller;
        // Any of these keys may be missing from a result; a null skips the write, so the
        // controller keeps the last value reported rather than clearing it.
        Long exposure = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        if (exposure != null) {
            c.exposureNs = exposure;
        }
        Integer sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
        if (sensitivity != null) {
            c.iso = sensitivity;
        }
        Integer ae = result.get(CaptureResult.CONTROL_AE_STATE);
        if (ae != null) {
            c.aeState = ae;
        }
        Long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
        if (timestamp != null) {
            c.frameTimestamp = timestamp;
        }
        // Set even when every key was missing, so it marks the arrival of a result, not of fresh
        // values; it is elapsed-realtime milliseconds.
        c.lastResultTimeMs = SystemClock.elapsedRealtime();
    }
}
