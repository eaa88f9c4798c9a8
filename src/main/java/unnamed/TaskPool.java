package unnamed;

/**
 * The layer state of the uploaded 3D models (FaceMeshTracker.frameSlots): per layer its blend
 * (action) and mask mode and whether it shows, plus the transition, fade and loop state that a
 * new set of models resets. blendModeNames holds the model actions of the schema ("show"), so a
 * showing layer has blend mode 0; maskModeNames is empty (no model mask names in the schema), so
 * every mask mode is 0.
 */
public final class TaskPool {
    public static final String[] blendModeNames = {"show"};
    public static final String[] maskModeNames = {};

    public final boolean[] layerVisible = new boolean[4];
    public final int[] blendModes = new int[4];
    public final int[] maskModes = new int[4];
    public int layerCount;
    public double transitionTime;
    public int transitionFrom;
    public int transitionTo;
    public int transitionStep;
    public final float[] alphas = new float[4];
    public final float[] targetAlphas = new float[4];
    public boolean fadingIn;
    public boolean fadingOut;
    public boolean holding;
    public boolean blending;
    public boolean masking;
    public boolean finished;
    public double holdTime;
    public boolean looping;
    public int loopCount;
    public double loopTime;
    public boolean reversed;
    public int currentLayer;
    public int nextLayer;
    public final float[] fadeOffsets = new float[4];
    public final boolean[] pendingShow = new boolean[4];
    public final boolean[] pendingHide = new boolean[4];
}
