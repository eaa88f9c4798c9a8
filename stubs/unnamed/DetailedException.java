// Stands in for a renamed library checked exception built from two message parts.
package unnamed;

public final class DetailedException extends Exception {
    public final String detail;

    public DetailedException(String message, String detail) {
        super(message);
        this.detail = detail;
    }
}
