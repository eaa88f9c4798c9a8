// Stands in for the CameraX Camera that binding returns (renamed copy): its exposure state and exposure index control.
package unnamed;

public final class BoundCamera {
    public final LensSelector lens;
    public final Control control;

    public BoundCamera(LensSelector lens, CameraCharacteristicsProvider characteristics) {
        this.lens = lens;
        this.control = new Control(new CameraViewHandle(characteristics));
    }

    public static final class Control {
        public final State state;
        public final ExposureIndex exposureControl = new ExposureIndex();

        public Control(CameraViewHandle exposureState) {
            this.state = new State(exposureState);
        }
    }

    public static final class State {
        public final Holder holder;

        public State(CameraViewHandle exposureState) {
            this.holder = new Holder(exposureState);
        }
    }

    public static final class Holder {
        public final CameraViewHandle handle;

        public Holder(CameraViewHandle handle) {
            this.handle = handle;
        }

        public CameraViewHandle getHandle() {
            return handle;
        }
    }

    /** Stands in for CameraControl.setExposureCompensationIndex. */
    public static final class ExposureIndex {
        public volatile int index;

        /**
         * Stores any index with no range check and returns nothing; CameraX's
         * setExposureCompensationIndex returns a future that fails when the index is out of range.
         */
        public void setIndex(int index) {
            this.index = index;
        }
    }
}
