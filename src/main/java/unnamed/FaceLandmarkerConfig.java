/*
 * Builds MediaPipe options for the face landmarker model, always on the CPU delegate. The model
 * comes from the app's bundled assets when present. Otherwise it comes from the installed effects
 * pack, memory-mapped as a read-only buffer. When neither source has the model, createOptions()
 * returns null, and callers must handle that. applyThresholds() sets the minimum detection,
 * presence and tracking confidence to 0.3 on a landmarker options builder. Checked exceptions
 * leave createOptions() unwrapped.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.Delegate;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import kotlin.io.CloseableKt;

public final class FaceLandmarkerConfig {
    public static final FaceLandmarkerConfig INSTANCE = new FaceLandmarkerConfig();

    // Uses the bundled asset if present, else the model from the installed effects pack; null if neither exists.
    public static BaseOptions createOptions(Context context) {
        try {
            BaseOptions.Builder builder = BaseOptions.builder().setDelegate(Delegate.CPU);
            boolean assetAvailable;
            try {
                AssetManager assets = context.getAssets();
                // The asset is opened and closed only to test that it exists;
                // FileNotFoundException means absent, while any other IOException propagates.
                InputStream asset = assets.open("face_landmarker.task");
                asset.close();
                assetAvailable = true;
            } catch (FileNotFoundException e) {
                assetAvailable = false;
            }

            if (assetAvailable) {
                builder.setModelAssetPath("face_landmarker.task");
            } else {
                InstalledFileFinder pack = CloseUtils.fileFinder;
                Object found = null;
                File candidate;
                if (pack != null) {
                    candidate = (File) pack.find("model", "face_landmarker.task");
                } else {
                    candidate = null;
                }

                // A missing path or a directory leads to the warning and a null result.
                if (candidate != null && candidate.isFile()) {
                    found = candidate;
                }

                File file = (File) found;
                if (file != null) {
                    FileInputStream stream = new FileInputStream(file);

                    ByteBuffer byteBuffer;
                    try {
                        // The whole file is mapped read-only in native byte order; a mapping stays
                        // valid after its channel is closed, so the buffer outlives the stream.
                        byteBuffer = stream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, stream.getChannel().size())
                                .order(ByteOrder.nativeOrder());
                    } catch (Throwable throwable) {
                        // On a mapping failure the stream is closed with the failure attached,
                        // then the original throwable is rethrown.
                        try {
                            throw throwable;
                        } finally {
                            CloseableKt.closeFinally(stream, throwable);
                        }
                    }

                    // The stream is closed on the success path too, before the buffer is handed to
                    // the builder.
                    stream.close();

                    builder.setModelAssetBuffer(byteBuffer);
                } else {
                    LogUtil.warn("effects pack not installed: model face_landmarker.task");
                    return null;
                }
            }

            BaseOptions options = builder.build();
            return options;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void applyThresholds(FaceLandmarker.FaceLandmarkerOptions.Builder builder) {
        // The literal 0.3 is never NaN, so all three thresholds are always set.
        if (!Float.isNaN(0.3f)) {
            builder.setMinFaceDetectionConfidence(Float.valueOf(0.3f));
        }
        if (!Float.isNaN(0.3f)) {
            builder.setMinFacePresenceConfidence(Float.valueOf(0.3f));
        }
        if (!Float.isNaN(0.3f)) {
            builder.setMinTrackingConfidence(Float.valueOf(0.3f));
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
