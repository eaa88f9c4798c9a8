/*
 * Applies one value to a hand-detector options builder, and the option number chosen at
 * construction decides which setting it sets.
 */
package unnamed;

import com.google.mediapipe.tasks.vision.handdetector.proto.HandDetectorGraphOptionsProto;

import java.util.function.Consumer;

public final class HandDetectorOptionSetter implements Consumer {
    public final int option;
    public final HandDetectorGraphOptionsProto.HandDetectorGraphOptions.Builder builder;

    public HandDetectorOptionSetter(HandDetectorGraphOptionsProto.HandDetectorGraphOptions.Builder options, int i) {
        this.option = i;
        this.builder = options;
    }

    @Override
    public final void accept(Object obj) {
        // Option 0 sets the number of hands and needs an Integer. Any other option sets the
        // minimum detection confidence and needs a Float; the wrong type throws
        // ClassCastException.
        switch (this.option) {
            case 0:
                this.builder.setNumHands(Integer.valueOf(((Integer) obj).intValue()));
                break;
            default:
                this.builder.setMinDetectionConfidence(Float.valueOf(((Float) obj).floatValue()));
                break;
        }
    }
}
