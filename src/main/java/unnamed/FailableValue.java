/*
 * Holds a value that either passed a check or failed it. Mode 1 keeps the value with an error
 * factory; mode 0 keeps the value with a prebuilt CancellationError. On a passing value,
 * withConfig runs a predicate and returns a failed instance if the value is rejected.
 * createSnapshot returns the value in mode 1; in mode 0 it throws, touches or ignores the value
 * depending on kind.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class FailableValue extends GfxSchemaReader {
    public final Object value;
    public final Object payload;
    /**
     * 0 marks a failed value whose payload is a CancellationError; 1 marks a passing value whose
     * payload is the ErrorFactory.
     */
    public final int mode;
    public final int kind;

    /**
     * Builds the failed form; the error message is the given text, then " value: ", then the
     * value.
     */
    public FailableValue(Object value, String message, ErrorFactory provider, int kind) {
        super();
        this.mode = 0;
        this.value = value;
        this.kind = kind;
        Throwable cancellationError = new CancellationError(message + " value: " + value);
        StackTraceElement[] stackTrace = cancellationError.getStackTrace();
        // Drops the two innermost frames from the trace.
        int count = stackTrace.length - 2;
        if (count < 0) {
            count = 0;
        }
        if (count < 0) {
            ErrorLog.illegalArgument(Support.concat("Requested element count ", count, " is less than zero."));
            throw null;
        }
        Collection lastFrames;
        // Example: a 10-frame trace gives count 8, so the last eight frames, indices 2 to 9, are
        // kept; a trace of two or fewer frames ends up empty.
        if (count == 0) {
            lastFrames = EmptyList.INSTANCE;
        } else {
            int length = stackTrace.length;
            if (count >= length) {
                lastFrames = ArraysKt.toList(stackTrace);
            } else if (count == 1) {
                lastFrames = CollectionsKt.listOf(stackTrace[length - 1]);
            } else {
                ArraysKt.copyOfRangeToIndexCheck(length, stackTrace.length);
                Object[] frames = Arrays.copyOfRange(stackTrace, length - count, length);
                lastFrames = Arrays.asList(frames);
            }
        }
        // The trimmed trace is set before the error is stored as payload, so a later throw shows
        // the shortened trace.
        cancellationError.setStackTrace((StackTraceElement[]) lastFrames.toArray(new StackTraceElement[0]));
        this.payload = cancellationError;
    }

    @Override
    public Object createSnapshot() {
        try {
            switch (this.mode) {
                case 0:
                    {
                        // The kind ordinal picks the failure behaviour: 0 throws the stored error,
                        // 1 calls toString on the value and returns null, 2 returns null, and any
                        // other ordinal throws NoWhenBranchMatchedException.
                        int ordinal = Support.ordinal(kind);
                        if (ordinal == 0) {
                            throw (CancellationError) payload;
                        }
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                throw new NoWhenBranchMatchedException();
                            }
                        } else {
                            value.toString();
                        }
                        return null;
                    }
                default:
                    // A passing value is returned as is.
                    return value;
            }
        } catch (Throwable thrown) {
            // Anything thrown leaves through sneakyThrow without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public GfxSchemaReader withConfig(String context, Condition predicate) {
        switch (this.mode) {
            case 0:
                return this;
            default:
                if (((Boolean) predicate.test(value)).booleanValue()) {
                    return this;
                }
                // The stored error factory and the kind carry over to the new failed instance.
                return new FailableValue(value, context, (ErrorFactory) payload, kind);
        }
    }

    /**
     * Builds the passing form; bufferStatus becomes kind and provider becomes the payload.
     */
    public FailableValue(Object value, int bufferStatus, ErrorFactory provider) {
        super();
        this.mode = 1;
        this.value = value;
        this.kind = bufferStatus;
        this.payload = provider;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
