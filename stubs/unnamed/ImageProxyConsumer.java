// Stands in for CameraX ImageAnalysis.Analyzer (renamed copy).
package unnamed;

public interface ImageProxyConsumer {
    void forward(SizedImageProxy image);
}
