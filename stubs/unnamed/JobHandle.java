// Stands in for kotlinx.coroutines.Job (renamed copy): invokeOnCompletion is called onCompletion here.
package unnamed;

public interface JobHandle {
    Disposer onCompletion(boolean onCancelling, boolean invokeImmediately, CompletionCallback handler);
}
