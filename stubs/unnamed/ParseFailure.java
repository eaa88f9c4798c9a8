// Stand-in for Flutter's FlutterException (renamed copy): an error envelope's code, message and
// details.
package unnamed;

public class ParseFailure extends RuntimeException {
    public final String code;
    public final Object data;

    public ParseFailure(String code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
