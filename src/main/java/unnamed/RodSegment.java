package unnamed;

/**
 * One spring chain of a 3D model: the joint indices from the root joint to the tip, and the spring
 * spec whose stiffness, damping, gravity and limits drive it.
 */
public final class RodSegment {
    public final int[] nodes;
    public final SpringSpec material;

    public RodSegment(int[] nodes, SpringSpec material) {
        this.nodes = nodes;
        this.material = material;
    }
}
