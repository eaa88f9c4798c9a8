/*
 * Working state and output of FaceTracker.buildHeadMesh: two scratch points, the chin-to-forehead
 * axis (in pixels and in head-box units), the head box (centre and half sizes), the caller's face
 * box in head units, side and cheek points in pixels, and 5 rings of 11 outline points with two
 * sides each, four floats per vertex, whose fourth float picks the anchor the vertex follows.
 */
package unnamed;

public final class HeadMesh {
    public final float[] pointA = new float[2];
    public final float[] pointB = new float[2];
    public final float[] axis = new float[2];
    public final float[] axisNorm = new float[2];
    public final float[] bounds = new float[4];
    public final float[] boxParams = new float[4];
    public final float[] sideA = new float[18];
    public final float[] sideB = new float[18];
    public final float[] cheeks = new float[4];
    public final float[] vertices = new float[5 * 11 * 2 * 4];
    public boolean valid;
}
