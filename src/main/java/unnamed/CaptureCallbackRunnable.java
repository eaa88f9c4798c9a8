/*
 * Defers one camera2 capture callback so it can run as a Runnable: the constructor stores the
 * session, request and a result object, and run forwards them to callbackHolder.callback. kind
 * picks which callback runs, and the runtime type of result must match it.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class CaptureCallbackRunnable implements Runnable {
   public final int kind;
   public final CaptureCallbackHolder callbackHolder;
   public final CameraCaptureSession session;
   public final CaptureRequest request;
   /**
    * Held as Object because its type depends on kind: TotalCaptureResult for 0, CaptureResult for
    * 1 and CaptureFailure otherwise; a mismatch throws ClassCastException in run.
    */
   public final Object result;

   public CaptureCallbackRunnable(CaptureCallbackHolder callbackHolder, CameraCaptureSession session, CaptureRequest request, Object result, int kind) {
      this.kind = kind;
      this.callbackHolder = callbackHolder;
      this.session = session;
      this.request = request;
      this.result = result;
   }

   @Override
   public final void run() {
      // Any kind other than 0 or 1, including negative values, is treated as a capture failure.
      switch (this.kind) {
         case 0: {
            TotalCaptureResult totalResult = (TotalCaptureResult) this.result;
            this.callbackHolder.callback.onCaptureCompleted(this.session, this.request, totalResult);
            return;
         }
         case 1: {
            CaptureResult partialResult = (CaptureResult) this.result;
            this.callbackHolder.callback.onCaptureProgressed(this.session, this.request, partialResult);
            return;
         }
         default: {
            CaptureFailure failure = (CaptureFailure) this.result;
            this.callbackHolder.callback.onCaptureFailed(this.session, this.request, failure);
            return;
         }
      }
   }
}
