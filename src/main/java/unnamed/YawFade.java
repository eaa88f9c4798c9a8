package unnamed;

/**
 * One point of a yaw fade curve; PointArrays reads coords[0] and coords[1] as its x and y.
 */
public final class YawFade {
    public final double[] coords;

    public YawFade(double[] coords) {
        this.coords = coords;
    }
}
