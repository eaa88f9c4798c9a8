/*
 * Keys an output configuration together with a generation number. Two keys are equal only when
 * both the configuration and the generation match. The generation starts at 1 and can be changed.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

public final class FrameConfigKey {
   public final OutputConfiguration configuration;
   /**
    * Changing this while the key sits in a hash-based collection changes both its hash and its
    * equality with the stored entry.
    */
   public long generation;

   public FrameConfigKey(OutputConfiguration configuration) {
      this.configuration = configuration;
      this.generation = 1L;
   }

   @Override
   public final boolean equals(Object other) {
      boolean isKey = other instanceof FrameConfigKey;
      boolean result = false;
      if (isKey) {
         FrameConfigKey key = (FrameConfigKey)other;
         if (this.configuration.equals(key.configuration) && this.generation == key.generation) {
            result = true;
         }

         return result;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      int hash = this.configuration.hashCode();
      // Both fields that equals compares feed the hash, so equal keys always hash the same.
      return Long.hashCode(this.generation) ^ (hash ^ 31) * 31;
   }
}
