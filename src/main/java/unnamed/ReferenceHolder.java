/*
 * Subtype of CameraListener that adds no members of its own.
 */
package unnamed;

public interface ReferenceHolder extends CameraListener {}
