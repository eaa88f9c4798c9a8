// Stands in for firebase-encoders EncodingException (renamed copy).
package unnamed;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
