/*
 * Thrown when a part of the effects pack (a model, the MediaPipe tasks module or a native
 * library) is neither bundled nor installed; the message starts with "effects pack not
 * installed: ".
 */
package unnamed;

public final class EffectsPackException extends RuntimeException {
    public EffectsPackException(String message) {
        super(message);
    }
}
