/*
 * Converts single values; kind, fixed at construction, selects the conversion. The CropMapper
 * constructor sets kind 6, which falls into the default branch.
 */
package unnamed;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ValueConverter extends Lambda implements ValueMapper {
    public static final ValueConverter UNWRAP_CAPTURE = new ValueConverter(1,0);
    public static final ValueConverter FORMAT_TIMESTAMP = new ValueConverter(1,1);
    public static final ValueConverter HEX_BYTE = new ValueConverter(1,2);
    public static final ValueConverter FIRST_FIELD = new ValueConverter(1,3);
    public static final ValueConverter SECOND_FIELD = new ValueConverter(1,4);
    public static final ValueConverter HEX_BYTE_STRING = new ValueConverter(1,5);
    public final int kind;
    public ValueConverter(CropMapper cropMapper) {
        super(1);
        this.kind = 6;
    }
    @Override
    public final Object convert(Object obj) {
        switch (this.kind) {
            case 0:
                CameraEvent cameraEvent = (CameraEvent) obj;
                // Events that are not captures map to null rather than throwing.
                return cameraEvent instanceof CaptureEvent ? (CaptureEvent) cameraEvent : null;
            case 1:
                Pair pair = (Pair) obj;
                pair.getClass();
                // A pair prints second first: first 2 and second 40 give "40ms/2ch".
                return pair.second + "ms/" + pair.first + "ch";
            case 2:
                // Masking with 255 turns the signed byte into 0 to 255 before hex formatting, so
                // -1 prints as "ff".
                return CommonUtils.formatArgs(new Object[]{((Number) obj).byteValue() & 255}, 1, "%02x");
            case 3:
                NamedEntry namedEntry = (NamedEntry) obj;
                namedEntry.getClass();
                return namedEntry.name;
            case 4:
                NamedEntry namedEntry2 = (NamedEntry) obj;
                namedEntry2.getClass();
                return namedEntry2.value;
            case 5:
                // For a Byte argument, Java's %x also formats negatives as unsigned, so this
                // matches kind 2: -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{((Number) obj).byteValue()}, 1));
            default:
                // Reads the exception's message and always returns Unit.INSTANCE; an input
                // that is not a RuntimeException throws ClassCastException.
                Throwable th2 = (RuntimeException) obj;
                th2.getClass();
                th2.getMessage();
                return Unit.INSTANCE;
        }
    }
    public ValueConverter(int radix, int kind) {
        super(radix);
        this.kind = kind;
    }

}
