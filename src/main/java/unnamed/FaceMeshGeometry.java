/*
 * Turns face landmark coordinates into per-vertex attributes using shared static state. Callers
 * set the origin, the u and v axes, the two normalizers, the width and height scales and the
 * mirror flag, then call writeVertex once per vertex. Because all of this state is static and
 * mutable, every caller shares one setup.
 */
package unnamed;

/** Writes face mesh vertex attributes into an interleaved array, five values per vertex. */
public abstract class FaceMeshGeometry {
  public static double originX;
  public static double originY;
  public static double uAxisX;
  public static double uAxisY;
  public static double vAxisX;
  public static double vAxisY;
  public static boolean mirrorScale;
  /**
   * Two fixed groups of integer values, each built from one value, four values, sixteen values and
   * three further values.
   */
  public static final LandmarkSet[] landmarkSets =
      new LandmarkSet[] {
        new LandmarkSet(468, new int[] {469, 470, 471, 472},
            new int[] {33, 7, 163, 144, 145, 153, 154, 155, 133, 173, 157, 158, 159, 160, 161, 246},
            33, 133, 159),
        new LandmarkSet(473, new int[] {474, 475, 476, 477},
            new int[] {263, 249, 390, 373, 374, 380, 381, 382, 362, 398, 384, 385, 386, 387, 388, 466},
            362, 263, 386)
      };
  /**
   * Read pairwise with yOffsets, these are the four corners of a unit square centred on the
   * origin.
   */
  public static final double[] xOffsets = new double[] {-0.5, 0.5, -0.5, 0.5};
  public static final double[] yOffsets = new double[] {0.5, 0.5, -0.5, -0.5};
  /**
   * These divisors start at 1.0, so a call made before configuration does not divide by zero.
   */
  public static double normalizerA = 1.0;
  public static double normalizerB = 1.0;
  public static double widthScale = 1.0;
  public static double heightScale = 1.0;
  public static final double[] previousPoint = new double[2];
  public static final double[] currentPoint = new double[2];
  public static final double[] smoothedPoint = new double[2];

  /**
   * Writes x over widthScale, then one minus y over heightScale, then the origin offset projected
   * on the u axis and shifted by 0.5 (flipped when mirrored), then 0.5 minus the v projection,
   * then z, and returns index + 5. Example: origin (100,100), u axis (1,0), normalizerA 50 and
   * point (125,100) give ratioA 1.0, or 0.0 when mirrored.
   */
  public static int writeVertex(double[] dst, int index, double x, double y, double z) {
    double dx = x - FaceMeshGeometry.originX;
    double dy = y - FaceMeshGeometry.originY;
    double ratioA = (FaceMeshGeometry.uAxisX * dx + FaceMeshGeometry.uAxisY * dy) / FaceMeshGeometry.normalizerA + 0.5;
    double outX = FaceMeshGeometry.mirrorScale ? 1.0 - ratioA : ratioA;
    dst[index] = x / FaceMeshGeometry.widthScale;
    dst[index + 1] = 1.0 - y / FaceMeshGeometry.heightScale;
    dst[index + 2] = outX;
    double ratioB = (dx * FaceMeshGeometry.vAxisX + dy * FaceMeshGeometry.vAxisY) / FaceMeshGeometry.normalizerB;
    dst[index + 3] = 0.5 - ratioB;
    dst[index + 4] = z;
    return index + 5;
  }
}
