/*
 * Adapts an ErrorSink to the ErrorListener type by passing every failure straight to delegate.
 */
package unnamed;

public final class ErrorForwarder extends ErrorListener {

   public final ErrorSink delegate;

   public ErrorForwarder(ErrorSink errorSink) {
      this.delegate = errorSink;
   }

   @Override
   public final void onFailure(Throwable throwable) {
      this.delegate.onFailure(throwable);
   }

}
