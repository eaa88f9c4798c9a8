/*
 * Mutable holder for two landmarks with no other behaviour.
 */
package unnamed;

public final class LandmarkPair {
    public Landmark first;
    public Landmark second;
}
