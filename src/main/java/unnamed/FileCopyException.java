/*
 * An IOException whose message names a file, an optional second file and a reason.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class FileCopyException extends IOException {
   public FileCopyException(File file, File other, String reason) {
      super(describe(file, other, reason));
   }

   private static String describe(File file, File other, String reason) {
      StringBuilder message = new StringBuilder(file.toString());
      if (other != null) {
         message.append(" -> ").append(other);
      }

      // Example: files a and b with reason "exists" give "a -> b: exists"; with other null the
      // message is "a: exists".
      return message.append(": ".concat(reason)).toString();
   }
}
