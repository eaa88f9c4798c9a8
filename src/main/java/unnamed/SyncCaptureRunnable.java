/*
 * Runs one step of a capture session's lifecycle. Mode 0 finishes configuration and any other mode
 * reports closing, both through session.stateCallback with surfaceHolder as the argument.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Objects;

public final class SyncCaptureRunnable implements Runnable {
   public final int mode;
   public final CaptureSession session;
   public final CaptureSession surfaceHolder;

   public SyncCaptureRunnable(CaptureSession session, CaptureSession surfaceHolder, int mode) {
      this.mode = mode;
      this.session = session;
      this.surfaceHolder = surfaceHolder;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0: {
            CaptureSession session = this.session;
            CaptureSession surfaceHolder = this.surfaceHolder;
            SessionRepository transport = session.transport;
            // Only the removal from the transport's pending and active sets holds transport.lock;
            // setSurface and the callback run after the lock is released.
            synchronized (transport.lock) {
               transport.pendingSessions.remove(session);
               transport.activeSessions.remove(session);
            }

            session.setSurface(surfaceHolder);
            // The check comes after setSurface, so onConfigured fires only if the session has a
            // surface at that point. Otherwise only GfxSchemaReader.truncateTag is called.
            if (session.surface != null) {
               Objects.requireNonNull(session.stateCallback);
               session.stateCallback.onConfigured(surfaceHolder);
            } else {
               GfxSchemaReader.truncateTag("SyncCaptureSessionBase");
            }
            return;
         }
         default: {
            CaptureSession session = this.session;
            CaptureSession surfaceHolder = this.surfaceHolder;
            Objects.requireNonNull(session.stateCallback);
            session.stateCallback.onClosed(surfaceHolder);
            return;
         }
      }
   }
}
