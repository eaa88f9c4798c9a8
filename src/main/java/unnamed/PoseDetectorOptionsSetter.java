/*
 * Applies one value to a MediaPipe pose detector graph options builder, with kind choosing the
 * field. Kind 0 sets the minimum detection confidence from a Float, kind 1 sets the suppression
 * threshold from a Float, and any other kind sets the number of poses from an Integer.
 */
package unnamed;

import com.google.mediapipe.tasks.vision.posedetector.proto.PoseDetectorGraphOptionsProto;

import java.util.function.Consumer;

public final class PoseDetectorOptionsSetter implements Consumer {
    public final PoseDetectorGraphOptionsProto.PoseDetectorGraphOptions.Builder builder;
    public final int kind;

    public PoseDetectorOptionsSetter(PoseDetectorGraphOptionsProto.PoseDetectorGraphOptions.Builder builder, int i) {
        this.kind = i;
        this.builder = builder;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        PoseDetectorGraphOptionsProto.PoseDetectorGraphOptions.Builder builder = this.builder;
        switch (i) {
            case 0:
                // A value of the wrong boxed type throws ClassCastException.
                builder.setMinDetectionConfidence(((Float) obj).floatValue());
                return;
            case 1:
                builder.setMinSuppressionThreshold(((Float) obj).floatValue());
                return;
            default:
                builder.setNumPoses(((Integer) obj).intValue());
                return;
        }
    }
}
