// Stands in for a renamed library point mapper.
package unnamed;

public interface FrameSource {
    void mapPoint(double x, double y, double[] out);
}
