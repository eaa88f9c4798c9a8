// Stand-in for kotlin's error(): throws an IllegalStateException with the message.
package unnamed;

public final class AssetErrors {
    private AssetErrors() {
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
