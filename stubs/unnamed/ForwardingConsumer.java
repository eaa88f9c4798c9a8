// Stands in for CameraX ImageAnalysis.Analyzer as the wrapped analyzer (renamed copy).
package unnamed;

public interface ForwardingConsumer {
    void forward(SizedImageProxy image);
}
