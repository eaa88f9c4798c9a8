/* Per-frame scratch storage of the engine, made with it; the passes that fill it are not part of this build. */
package unnamed;

public final class ScratchPool {
}
