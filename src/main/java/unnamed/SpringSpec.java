package unnamed;

/**
 * One spring chain of a model: from rootJoint down to tipJoint (null: to the end of the chain),
 * with its stiffness, damping, gravity vector, collision radius and maximum bend angle.
 */
public final class SpringSpec {
    public final String rootJoint;
    public final String tipJoint;
    public final double stiffness;
    public final double damping;
    public final double[] gravity;
    public final double radius;
    public final double maxAngleDeg;

    public SpringSpec(String rootJoint, String tipJoint, double stiffness, double damping, double[] gravity,
            double radius, double maxAngleDeg) {
        this.rootJoint = rootJoint;
        this.tipJoint = tipJoint;
        this.stiffness = stiffness;
        this.damping = damping;
        this.gravity = gravity;
        this.radius = radius;
        this.maxAngleDeg = maxAngleDeg;
    }
}
