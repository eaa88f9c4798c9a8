// Stand-in for a merged CameraX class chosen by kind (renamed copy); kind 7 is Camera2ImplConfig,
// the camera2 capture request options a session config is given.
package unnamed;

public final class OptionAction {
    public final Object options;
    public final int kind;

    public OptionAction(Object options, int kind) {
        this.options = options;
        this.kind = kind;
    }
}
