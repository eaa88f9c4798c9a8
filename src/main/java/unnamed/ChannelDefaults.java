/*
 * Holds a buffer size computed once at class load by Checks.systemProp from a property name,
 * default 64 and bounds 1 and 2147483646.
 */
package unnamed;

public final class ChannelDefaults {
   public static final int DEFAULT_BUFFER_SIZE;
   public static final ChannelDefaults INSTANCE;

   static {
      INSTANCE = new ChannelDefaults();
      DEFAULT_BUFFER_SIZE = (int) Checks.systemProp(
         64L, "kotlinx.coroutines.channels.defaultBuffer", 1L, 2147483646L
      );
   }
}
