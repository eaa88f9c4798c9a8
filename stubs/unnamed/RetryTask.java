// Stands in for a renamed CameraX retry runnable that ApiCompat posts with a token.
package unnamed;

public abstract class RetryTask implements Runnable {
}
