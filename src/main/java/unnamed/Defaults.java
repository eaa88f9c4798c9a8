package unnamed;

public interface Defaults {
   /**
    * Interface fields are implicitly public static final, so every implementer shares this one
    * instance.
    */
   Default defaults = Default.INSTANCE;

   /** Shared empty list. */
   java.util.List EMPTY_LIST = java.util.Collections.EMPTY_LIST;

   /** CameraX's "no frame rate range set" value, [0, 0]. */
   android.util.Range UNSPECIFIED_RANGE = new android.util.Range(0, 0);

}
