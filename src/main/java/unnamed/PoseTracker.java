/* Head-pose tracking state of the engine, made with it; the passes that fill it are not part of this build. */
package unnamed;

public final class PoseTracker {
}
