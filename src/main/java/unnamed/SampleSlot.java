/*
 * One entry of FaceTracker's sample history: a 478-landmark mesh with its timestamp, scale and
 * optional pose, and the measurements used to match and blend samples (mouth opening, eye
 * openings, face size, oval box and centroid).
 */
package unnamed;

public final class SampleSlot {
    public boolean valid;
    public long timestamp;
    public final float[] landmarks = new float[1434];
    public float scale = Float.NaN;
    public boolean hasPose;
    public final float[] pose = new float[18];
    public float size;
    public float mouthOpen;
    public float leftEye;
    public float rightEye;
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public float centerX;
    public float centerY;
    public long storedAt;
}
