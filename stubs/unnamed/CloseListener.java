// Stands in for the invokeOnClose handler of kotlinx awaitClose (renamed copy): resumes the waiting
// continuation with Unit once the channel closes, whatever the cause.
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CloseListener implements Function1<Throwable, Unit> {
    public final Continuation<? super Unit> continuation;
    public final int kind;

    public CloseListener(Continuation<? super Unit> continuation, int kind) {
        this.continuation = continuation;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Throwable cause) {
        continuation.resumeWith(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
