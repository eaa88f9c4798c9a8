package unnamed;

/** Trigonometry on angles given in degrees. */
public final class Trig {
    private Trig() {
    }

    public static double sinDegrees(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }
}
