/*
 * Applies one boxed option value to a face detector graph options builder, with optionKind fixed
 * at construction choosing the setter: 0 sets the face count from an Integer, 1 the minimum
 * detection confidence from a Float, and any other kind the minimum suppression threshold.
 */
package unnamed;

import com.google.mediapipe.tasks.vision.facedetector.proto.FaceDetectorGraphOptionsProto;

import java.util.function.Consumer;

public final class FaceDetectorOptionSetter implements Consumer {
    public final int optionKind;
    public final FaceDetectorGraphOptionsProto.FaceDetectorGraphOptions.Builder builder;

    public FaceDetectorOptionSetter(FaceDetectorGraphOptionsProto.FaceDetectorGraphOptions.Builder builder, int i) {
        this.optionKind = i;
        this.builder = builder;
    }

    @Override
    public final void accept(Object obj) {
        int i = optionKind;
        FaceDetectorGraphOptionsProto.FaceDetectorGraphOptions.Builder builder = this.builder;
        switch (i) {
            case 0:
                builder.setNumFaces((Integer) obj);
                return;
            case 1:
                builder.setMinDetectionConfidence((Float) obj);
                return;
            // Every kind other than 0 and 1 reaches this branch. Passing a value of the wrong
            // boxed type throws ClassCastException at the cast in any branch.
            default:
                builder.setMinSuppressionThreshold((Float) obj);
        }
    }
}
