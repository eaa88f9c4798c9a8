package unnamed;

/** A failure that reaches Dart as a method-channel error with this code and message. */
public final class PluginException extends Exception {
    public final String code;

    public PluginException(String code, String message) {
        super(message);
        this.code = code;
    }
}
