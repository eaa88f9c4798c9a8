// Stands in for kotlinx.coroutines.Job (renamed copy): invokeOnCompletion is called onCompletion here.
package unnamed;

public interface JobHandle {
    kotlinx.coroutines.DisposableHandle onCompletion(boolean onCancelling, boolean invokeImmediately, CompletionCallback handler);
}
