/*
 * Passes work through: resolveRoot asks the source for its next image, and runTask launches the source
 * and listens on the result with a ResultAdapter-backed CallbackListener.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class ForwardingTaskRunner extends TaskRunner {
  @Override
  public final ImageSource resolveRoot(TaskSource source) {
    return source.acquireNextImage();
  }

  @Override
  public final void onDetach() {
  }

  @Override
  public final void runTask(ImageSource source) {
    ListenableFuture future = launch(source);

    ResultAdapter callback = new ResultAdapter(source, 23);
    DirectExecutor executor = CommonUtils.getDefaultExecutor();
    CallbackListener input = new CallbackListener(future, callback);
    future.addListener(input, executor);
  }
}
