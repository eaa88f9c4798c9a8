// Stands in for the encoders library's encoding exception (renamed copy).
package unnamed;

public final class EncodingFailure extends RuntimeException {
    public EncodingFailure(String message) {
        super(message);
    }
}
