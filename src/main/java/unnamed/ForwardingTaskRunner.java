/*
 * Passes work through: resolveRoot asks the source for its root, and runTask launches the source
 * and listens on the result with a ResultAdapter-backed FutureInput.
 */
package unnamed;

public final class ForwardingTaskRunner extends TaskRunner {
  @Override
  public final ImageSource resolveRoot(TaskSource source) {
    return source.getRoot();
  }

  @Override
  public final void onDetach() {
  }

  @Override
  public final void runTask(ImageSource source) {
    PendingResult future = launch(source);

    ResultAdapter callback = new ResultAdapter(source, 23);
    CallbackExecutor executor = CommonUtils.getDefaultExecutor();
    FutureInput input = new FutureInput(future, callback);
    future.addListener(input, executor);
  }
}
