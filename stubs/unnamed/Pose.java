// Stands in for the pose type that TransformState holds; no member of it is used anywhere.
package unnamed;

public interface Pose {
}
