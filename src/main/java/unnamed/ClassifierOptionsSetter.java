/*
 * Sets one field of a MediaPipe ClassifierOptions builder from a single untyped value, with the
 * field picked by the selector given at construction.
 */
package unnamed;

import com.google.mediapipe.tasks.components.processors.proto.ClassifierOptionsProto;

import java.util.function.Consumer;

public final class ClassifierOptionsSetter implements Consumer {
    public final int selector;
    public final ClassifierOptionsProto.ClassifierOptions.Builder optionsBuilder;

    public ClassifierOptionsSetter(ClassifierOptionsProto.ClassifierOptions.Builder builder, int selector) {
        this.selector = selector;
        this.optionsBuilder = builder;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Selector 0 casts the value to String for the locale, 1 to Integer for max results, and
        // any other selector to Float for the threshold; a value of the wrong type throws
        // ClassCastException.
        switch (this.selector) {
            case 0:
                this.optionsBuilder.setDisplayNamesLocale((String) obj);
                return;
            case 1:
                this.optionsBuilder.setMaxResults((Integer) obj);
                return;
            default:
                // A null value here throws NullPointerException when it is unboxed.
                this.optionsBuilder.setScoreThreshold(((Float) obj).floatValue());
                return;
        }
    }
}
