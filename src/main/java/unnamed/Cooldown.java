/*
 * Holds a remaining value that decay lowers by its argument clamped to 0..100 and divided by 250,
 * so at most 0.4 per call, never below zero.
 */
package unnamed;

public final class Cooldown {
    public float remaining;

    public final void decay(float amount) {
        float dt = CoreUtils.coerceInFloat(amount, 0.0F, 100.0F);
        float decrement = dt / 250.0F;
        remaining = Math.max(0.0F, remaining - decrement);
    }

    public final void reset() {
        remaining = 0.0F;
    }
}
