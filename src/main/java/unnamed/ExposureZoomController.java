/*
 * Builds a zoom control from the camera's characteristics, derives an exposure state and a
 * compensation range from that zoom range, and registers a listener with the camera session. The
 * first constructor does this full setup. The second takes a ready exposure config and creates
 * neither a zoom control nor a listener, so both fields stay null. cancelPendingRequests fails a
 * pending completer held in zoomControl and unregisters the listener.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Range;

import java.util.HashSet;

public final class ExposureZoomController
{
	public final CameraSession2 cameraSession;
	public Object zoomControl;
	public final Object exposureState;
	public final Object exposureCompensation;
	public FrameMatcher pendingCallback;
	public boolean exposureLocked;

	public ExposureZoomController(CameraSession2 session, CameraCharacteristicsMap phaseInfo)
	{
		super();
		exposureLocked = false;
		pendingCallback = new CameraListener2(this);
		cameraSession = session;

		// Use the zoom ratio range when the device reports one (API 30+), otherwise fall back
		Zoom zoom;
		if (Build.VERSION.SDK_INT >= 30)
		{
			Range range;

			try
			{
				range = (Range) phaseInfo.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
			}
			catch (AssertionError error)
			{
				// A lookup that fails with AssertionError counts as no zoom ratio range, so the
				// scale-based control is used.
				GfxSchemaReader.truncateLogTag("ZoomControl");
				range = null;
			}

			if (range != null) zoom = new ZoomRatioControl(phaseInfo);
			else zoom = new ScaleZoomControl(phaseInfo, 10);
		}
		else zoom = new ScaleZoomControl(phaseInfo, 10);

		zoomControl = zoom;

		float rangeStart = zoom.getRangeStart();
		float rangeEnd = zoom.getRangeEnd();
		// The exposure state is seeded with the chosen control's range before initialize(), and
		// the compensation bounds, step and ISO ratio are read only after that.
		ExposureState state = new ExposureState(0);
		state.rangeStart = rangeStart;
		state.rangeEnd = rangeEnd;
		exposureState = state;
		((ExposureState) exposureState).initialize();

		float minComp = ((ExposureState) exposureState).getMinComp();
		float maxComp = ((ExposureState) exposureState).getMaxComp();
		float compStep = ((ExposureState) exposureState).getCompStep();
		float isoRatio = ((ExposureState) exposureState).getIsoRatio();
		ExposureRange exposureRange = new ExposureRange(minComp, maxComp, compStep, isoRatio);
		exposureCompensation = new ExposureCompensation(exposureRange);
		session.addListener((CameraListener2) pendingCallback);
	}

	public ExposureZoomController(CameraSession2 session, CameraCharacteristicsMap phaseInfo, ExposureConfig expConfig)
	{
		super();
		exposureLocked = false;
		cameraSession = session;
		exposureState = new CameraGlState(phaseInfo);
		exposureCompensation = expConfig;
	}

	public void cancelPendingRequests()
	{
		// Only a Completer is cancelled; any other zoom control object is left in place.
		Completer completer = zoomControl instanceof Completer ? (Completer) zoomControl : null;
		if (completer != null)
		{
			completer.setException(new CancellationError("Cancelled by another setExposureCompensationIndex()"));
			zoomControl = null;
		}

		// Removing the listener from the session's set and nulling the field makes a second call
		// skip this step. With the second constructor the field is already null.
		CaptureListener listener = (CaptureListener) pendingCallback;
		if (listener != null)
		{
			((HashSet) cameraSession.listenerRegistry.listeners).remove(listener);
			pendingCallback = null;
		}
	}
}
