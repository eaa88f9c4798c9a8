/*
 * Function-reference object that picks its behaviour by kind, and the receiver's type must suit
 * that kind. Kind 0 passes a Throwable to an ErrorHandler receiver and returns
 * StartState.INSTANCE. Kind 1 and every other kind resolve a string through Limits.resolve using
 * the FrameRenderer receiver's context. The constructor passes the reference metadata on to
 * FunctionReferenceBase.
 */
package unnamed;

public final class KindedTask extends FunctionReferenceBase
    implements kotlin.jvm.functions.Function1 {
    public final int kind;

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        Object receiver = this.receiver;
        Object result;
        switch (kind) {
            case 0:
                Throwable error = (Throwable) arg;
                ((CompletionCallback) receiver).invoke(error);
                // The return value is always StartState.INSTANCE, whatever the handler does.
                result = kotlin.Unit.INSTANCE;
                return result;
            case 1:
                String name = (String) arg;
                result = CameraUtil.readAssetText(((FaceMeshTracker) receiver).context, name);
                return result;
            default:
                // Any kind other than 0 and 1 takes this branch, which does the same as kind 1.
                String value = (String) arg;
                result = CameraUtil.readAssetText(((FaceMeshTracker) receiver).context, value);

                return result;
        }
    }

    public KindedTask(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.kind = kind;
    }

}
