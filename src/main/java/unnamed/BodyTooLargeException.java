package unnamed;

import java.io.IOException;

/**
 * Thrown by HttpDiskCache.readBody when a response body grows past the byte cap.
 */
public final class BodyTooLargeException extends IOException {
    public BodyTooLargeException() {
        super();
    }
}
