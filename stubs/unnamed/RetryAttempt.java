// Stands in for the CameraX retry execution state (renamed library copy): the failed attempt a retry policy judges.
package unnamed;

public final class RetryAttempt {
    public int status;
    public Throwable cause;
    public int attempts;
    public long elapsedMillis;
}
