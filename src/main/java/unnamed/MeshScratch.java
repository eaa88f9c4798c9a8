package unnamed;

/**
 * FaceMeshRenderer's per-frame scratch arrays, made once: first holds one projected point (u, v),
 * second and third the projected x and y of the 468 mesh landmarks.
 */
public final class MeshScratch {
    public final Object first = new float[2];
    public final Object second = new float[468];
    public final Object third = new float[468];
}
