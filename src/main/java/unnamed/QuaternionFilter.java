/* Rotation filter state of the engine, made with it; the passes that use it are not part of this build. */
package unnamed;

public final class QuaternionFilter {
}
