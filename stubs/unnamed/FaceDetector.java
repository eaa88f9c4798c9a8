// Stand-in for CameraX's CameraControlInternal (renamed copy) as ForwardingFaceDetector forwards it.
package unnamed;

import android.graphics.Rect;

import com.google.common.util.concurrent.ListenableFuture;

public interface FaceDetector {
    SettingsMap getFrame();

    ListenableFuture getFaceAt(int i);

    void setFrame(SettingsMap newFrame);

    void reset();

    Rect getBounds();

    void setRotation(int i);

    void setCallback(DetectorCallback callback);

    void setListener(DetectorListener listener);
}
