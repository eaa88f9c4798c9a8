/*
 * Static helpers used across the program: face-landmark geometry and face-mesh JSON parsing,
 * little-endian byte writes, sorted-array search, tracing, lenient string formatting, app metadata
 * reading, a camera capability check, texture-matrix transforms and small collection helpers.
 * Below API 29 the tracing helpers reach Trace through reflection and share the cached Method
 * fields and traceTag. traceTag is filled in only by isTraceEnabled's reflective path, so
 * traceCounter passes 0 as its tag until isTraceEnabled has run.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.opengl.Matrix;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Trace;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Utils {
   public static final int[] EMPTY_INTS = new int[0];
   public static final Object[] EMPTY_ARGS = new Object[0];
   public static final StateMarker NULL_VALUE = new StateMarker("NULL", 4);
   public static volatile HandlerWrapper cachedInstance;

   /**
    * Stays 0 until isTraceEnabled reads Trace.TRACE_TAG_APP through reflection.
    */
   public static long traceTag;
   public static Method isTagEnabledMethod;
   public static Method traceBeginMethod;
   public static Method traceEndMethod;
   public static Method traceCounterMethod;
   /**
    * Eighteen groups, each holding one name or a Left/Right pair of names.
    */
   public static final String[][] BLENDSHAPE_NAMES = new String[][]{{"jawOpen"}, {"browInnerUp"}, {"browDownLeft", "browDownRight"}, {"browOuterUpLeft", "browOuterUpRight"}, {"eyeWideLeft", "eyeWideRight"}, {"eyeSquintLeft", "eyeSquintRight"}, {"mouthFrownLeft", "mouthFrownRight"}, {"mouthPressLeft", "mouthPressRight"}, {"noseSneerLeft", "noseSneerRight"}, {"mouthStretchLeft", "mouthStretchRight"}, {"mouthShrugLower"}, {"mouthPucker"}, {"cheekSquintLeft", "cheekSquintRight"}, {"mouthUpperUpLeft", "mouthUpperUpRight"}, {"mouthSmileLeft", "mouthSmileRight"}, {"eyeBlinkLeft", "eyeBlinkRight"}, {"mouthFunnel"}, {"mouthLowerDownLeft", "mouthLowerDownRight"}};

   // Distance of a point from the midpoint of two others, measured along the given axis.
   public static final double midpointOffset(float[] points, int index, int first, int second, double axisX, double axisY) {
      // Points are flattened xyz triples, so point i has x at 3i and y at 3i+1, and z is ignored.
      // Example: point (2,0), with the others at (0,0) and (2,0) whose midpoint is (1,0), on axis
      // (1,0) gives 1.
      return Math.abs(((double)points[index * 3] - ((double)points[first * 3] + (double)points[second * 3]) * 0.5) * axisX + ((double)points[index * 3 + 1] - ((double)points[first * 3 + 1] + (double)points[second * 3 + 1]) * 0.5) * axisY);
   }

   /**
    * Projects each listed point onto the axis as x*axisX + y*axisY and returns the largest value
    * minus the smallest. Example: x values 1 and 4 on axis (1,0) give 3. An empty index array
    * gives negative infinity, because min and max keep their starting values.
    */
   public static final double projectedRange(float[] points, int[] indices, double axisX, double axisY) {
      double min = Double.POSITIVE_INFINITY;
      double max = Double.NEGATIVE_INFINITY;

      for(int index : indices) {
         double projection = (double)points[index * 3] * axisX + (double)points[index * 3 + 1] * axisY;
         if (projection < min) {
            min = projection;
         }

         if (projection > max) {
            max = projection;
         }
      }

      return max - min;
   }

   /**
    * Example: value 5, origin 1, scale 2 and offset 3 give (5-1)*2+3 = 11.
    */
   public static final float scaleOffset(float value, float origin, float scale, float offset) {
      return (value - origin) * scale + offset;
   }

   /**
    * Reads "xyz", a flat coordinate array, and "basis", a list of [index, weight] pairs. For each
    * pair it stores the index and the weight and copies that point's three coordinates out of xyz.
    * Any JSON error, such as a missing key or an index past the end of xyz, is rethrown unchanged
    * through sneakyThrow.
    */
   public static FaceMeshData parseBasis(String json) {
      try {
         JSONObject root = new JSONObject(json);
         JSONArray positions = root.getJSONArray("xyz");
         JSONArray basis = root.getJSONArray("basis");
         int[] indices = new int[basis.length()];
         double[] weights = new double[basis.length()];
         double[] coordinates = new double[basis.length() * 3];
         int i = 0;

         for(int count = basis.length(); i < count; ++i) {
            JSONArray entry = basis.getJSONArray(i);
            int index = entry.getInt(0);
            indices[i] = index;
            weights[i] = entry.getDouble(1);

            for(int axis = 0; axis < 3; ++axis) {
               coordinates[i * 3 + axis] = positions.getDouble(index * 3 + axis);
            }
         }

         return new FaceMeshData(indices, weights, coordinates);
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   /**
    * Like parseBasis, but the caller supplies the indices and every weight is 1.0. The
    * FaceMeshData keeps the caller's own indices array.
    */
   public static FaceMeshData parseSubset(String json, int[] indices) {
      try {
         JSONArray positions = (new JSONObject(json)).getJSONArray("xyz");
         double[] coordinates = new double[indices.length * 3];
         int i = 0;

         for(int count = indices.length; i < count; ++i) {
            for(int axis = 0; axis < 3; ++axis) {
               coordinates[i * 3 + axis] = positions.getDouble(indices[i] * 3 + axis);
            }
         }

         double[] weights = new double[indices.length];
         int j = 0;

         for(int count = indices.length; j < count; ++j) {
            weights[j] = 1.0;
         }

         return new FaceMeshData(indices, weights, coordinates);
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   /**
    * Writes the low byte first and needs offset+3 to be inside the buffer. Example: 0x01020304 at
    * offset 0 gives bytes 04 03 02 01.
    */
   public static final void writeIntLe(byte[] buffer, int offset, int value) {
      buffer[offset] = (byte)(value & 255);
      buffer[offset + 1] = (byte)(value >> 8 & 255);
      buffer[offset + 2] = (byte)(value >> 16 & 255);
      buffer[offset + 3] = (byte)(value >> 24 & 255);
   }

   // Landmarks are flattened xyz triples; measurements are normalised by the distance between landmarks 33 and 263.
   public static final boolean computeFaceShape(float[] landmarks, double[] out) {
      // Offsets 99/100 and 789/790 are the x and y of landmarks 33 and 263. The axis is their
      // connecting line turned 90 degrees and scaled to unit length, and offset is how far
      // landmark 0 lies from their midpoint along that axis. If either value is at most 0.001 (or
      // NaN), the method returns false with out untouched. Example: landmark 33 at (0,0) and 263
      // at (1,0) give length 1 and axis (0,1). out needs at least four slots; out[4] is filled
      // only when there is a fifth.
      double dx = (double)landmarks[789] - (double)landmarks[99];
      double dy = (double)landmarks[790] - (double)landmarks[100];
      double length = Math.hypot(dx, dy);
      if (!(length > 0.001)) {
         return false;
      }

      double axisX = -dy / length;
      double axisY = dx / length;
      double offsetX = (double)landmarks[0] - ((double)landmarks[99] + (double)landmarks[789]) * 0.5;
      double offsetY = (double)landmarks[1] - ((double)landmarks[100] + (double)landmarks[790]) * 0.5;
      double offset = Math.abs(offsetY * axisY + offsetX * axisX);
      if (!(offset > 0.001)) {
         return false;
      }

      // Distance between landmarks 13 and 14 (offsets 39/40 and 42/43), divided by the eye
      // distance.
      out[0] = Math.hypot((double)landmarks[39] - (double)landmarks[42], (double)landmarks[40] - (double)landmarks[43]) / length;
      out[1] = projectedRange(landmarks, ExpressionTrigger.RIGHT_EYE_IDX, axisX, axisY) / length;
      out[2] = projectedRange(landmarks, ExpressionTrigger.LEFT_EYE_IDX, axisX, axisY) / length;
      // Average distance of landmarks 105 and 334 from the midpoints of 33–133 and 263–362 along
      // the axis, divided by offset rather than by length.
      out[3] = (midpointOffset(landmarks, 105, 33, 133, axisX, axisY) + midpointOffset(landmarks, 334, 263, 362, axisX, axisY)) * 0.5 / offset;
      if (out.length > 4) {
         // Distance between landmarks 61 and 291 (offsets 183/184 and 873/874), divided by the eye
         // distance.
         out[4] = Math.hypot((double)landmarks[183] - (double)landmarks[873], (double)landmarks[184] - (double)landmarks[874]) / length;
      }

      return true;
   }

   /**
    * Searches the first size elements, which must be sorted ascending. It returns the index of a
    * match, or ~insertion point when there is none. Example: [1,3,5] with key 4 moves low to 2,
    * then high to 1, and returns ~2 = -3. With duplicates, any matching index may come back. The
    * unsigned shift keeps mid correct even if low + high overflows.
    */
   public static final int binarySearch(int[] array, int size, int key) {
      int low = 0;

      for(int high = size - 1; low <= high; ) {
         int mid = low + high >>> 1;
         int value = array[mid];
         if (value < key) {
            low = mid + 1;
         } else {
            if (value <= key) {
               return mid;
            }

            high = mid - 1;
         }
      }

      return ~low;
   }

   /**
    * Accepts radixes 2 through 36 and throws IllegalArgumentException for anything else.
    */
   public static final void checkRadix(int radix) {
      if (2 > radix || radix >= 37) {
         throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new kotlin.ranges.IntRange(2, 36));
      }
   }

   /**
    * An int[] is widened into a new long[], a long[] is returned as the same array, and anything
    * else, including null, gives null.
    */
   public static final long[] toLongArray(Serializable value) {
      if (value instanceof int[]) {
         int[] ints = (int[])value;
         long[] longs = new long[ints.length];

         for(int i = 0; i < ints.length; ++i) {
            longs[i] = (long)ints[i];
         }

         return longs;
      } else if (value instanceof long[]) {
         return (long[])value;
      } else {
         return null;
      }
   }

   /**
    * Needs an exact class match; a method declared to return a subtype or supertype gives false.
    */
   public static final boolean returnsType(Method method, ClassReference returnType) {
      Class javaClass = returnType.getJavaClass();
      return method.getReturnType().equals(javaClass);
   }

   /**
    * Unwraps an InvocationTargetException: a runtime cause is rethrown as it is, and any other
    * cause is wrapped in a new RuntimeException. Other exception types return normally, so the
    * caller chooses what to do next.
    */
   public static final void rethrowInvocation(Exception exception) {
      if (exception instanceof InvocationTargetException) {
         Throwable cause = exception.getCause();
         if (cause instanceof RuntimeException) {
            throw (RuntimeException)cause;
         }

         throw new RuntimeException(cause);
      }
   }

   /**
    * Robolectric's fingerprint short-circuits to true. A camera access failure becomes a
    * CameraInitException, and null capabilities, or capabilities without the backward-compatible
    * entry, give false.
    */
   public static final boolean isBackwardCompatible(CameraManagerWrapper cameraManager, String cameraId) throws CameraInitException {
      if ("robolectric".equals(Build.FINGERPRINT)) {
         return true;
      } else {
         int[] capabilities;
         try {
            capabilities = cameraManager.getCharacteristics(cameraId).get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
         } catch (CameraAccessError error) {
            throw new CameraInitException(new CameraUnavailableError(error));
         }

         if (capabilities != null) {
            for(int capability : capabilities) {
               // 0 is REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE.
               if (capability == 0) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public static final boolean isTraceEnabled() {
      if (Build.VERSION.SDK_INT >= 29) {
         return TraceApi29.isEnabled();
      }

      // Older releases only expose these Trace members through reflection.
      try {
         // The first reflective call caches the Method and also sets traceTag, which traceCounter
         // then reuses. A failed lookup ends in the catch and gives false, while an exception
         // thrown inside isTagEnabled is rethrown.
         if (isTagEnabledMethod == null) {
            traceTag = Trace.class.getField("TRACE_TAG_APP").getLong((Object)null);
            Class[] parameterTypes = new Class[]{Long.TYPE};
            isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", parameterTypes);
         }

         return (Boolean)isTagEnabledMethod.invoke((Object)null, traceTag);
      } catch (Exception e) {
         rethrowInvocation(e);
         return false;
      }
   }

   /**
    * Lenient %s formatting. Every argument is first turned into a string in place, which
    * overwrites the args array. A toString that throws is replaced by "<Class@hash threw
    * ExceptionClass>" and logged. Placeholders are then filled in order. Leftover arguments go
    * inside " [..]", and leftover %s stay as literal text. Example: "a %s b" with 1 and 2 gives "a
    * 1 b [2]".
    */
   public static final String formatTemplate(String template, Object... args) {
      for(int i = 0; i < args.length; ++i) {
         Object arg = args[i];

         String text;
         try {
            text = String.valueOf(arg);
         } catch (Exception e) {
            text = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
            Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for ".concat(text), e);
            text = "<" + text + " threw " + e.getClass().getName() + ">";
         }

         args[i] = text;
      }

      // The starting capacity allows about 16 characters per argument on top of the template.
      StringBuilder builder = new StringBuilder(template.length() + args.length * 16);
      int argIndex = 0;
      int start = 0;

      for(; argIndex < args.length; ++argIndex) {
         int placeholder = template.indexOf("%s", start);
         if (placeholder == -1) {
            break;
         }

         builder.append(template, start, placeholder);
         builder.append(args[argIndex]);
         start = placeholder + 2;
      }

      builder.append(template, start, template.length());
      if (argIndex < args.length) {
         builder.append(" [");
         builder.append(args[argIndex]);

         for(int i = argIndex + 1; i < args.length; ++i) {
            builder.append(", ");
            builder.append(args[i]);
         }

         builder.append(']');
      }

      return builder.toString();
   }

   /**
    * Builds Credits from the app's manifest meta-data. The primary and secondary values each fall
    * back to a second key when the first key is absent. Without a meta-data bundle both are null.
    * A package-name lookup failure is rethrown as a RuntimeException.
    */
   public static final Credits readMetadata(Context context) {
      ApplicationInfo info;
      try {
         // 128 is PackageManager.GET_META_DATA.
         info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
      } catch (PackageManager.NameNotFoundException e) {
         throw new RuntimeException(e);
      }

      BaseBundle metaData = info.metaData;
      String primaryKey = MetadataKey.PRIMARY.key;
      String primaryFallbackKey = MetadataKey.PRIMARY_FALLBACK.key;
      String primary;
      if (metaData == null) {
         primary = null;
      } else {
         primary = metaData.getString(primaryKey, (String)null);
         if (primary == null) {
            primary = metaData.getString(primaryFallbackKey);
         }
      }

      // The extra keys are read but their values are not used.
      BaseBundle firstExtraData = info.metaData;
      String firstExtraKey = MetadataKey.EXTRA_FIRST.key;
      if (firstExtraData != null) {
         firstExtraData.getString(firstExtraKey, (String)null);
      }

      BaseBundle secondExtraData = info.metaData;
      String secondExtraKey = MetadataKey.EXTRA_SECOND.key;
      if (secondExtraData != null) {
         secondExtraData.getString(secondExtraKey, (String)null);
      }

      BaseBundle secondaryData = info.metaData;
      String secondaryKey = MetadataKey.SECONDARY.key;
      String secondaryFallbackKey = MetadataKey.SECONDARY_FALLBACK.key;
      String secondary = null;
      if (secondaryData != null) {
         secondary = secondaryData.getString(secondaryKey, (String)null);
         if (secondary == null) {
            secondary = secondaryData.getString(secondaryFallbackKey);
         }
      }

      String nativeLibraryDir = info.nativeLibraryDir;
      return new Credits(primary, secondary, 0, nativeLibraryDir);
   }

   /**
    * An empty added context returns base unchanged; otherwise added is folded onto base with a
    * ContextMerger.
    */
   public static final ExecutionContext combine(ExecutionContext base, ExecutionContext added) {
      if (added == EmptyContextSet.INSTANCE) {
         return base;
      }

      return (ExecutionContext)added.fold(base, new ContextMerger(1));

   }

   /**
    * A null prefix, or data shorter than the prefix, gives false; an empty prefix gives true.
    */
   public static final boolean startsWith(byte[] data, byte[] prefix) {
      if (prefix != null && data.length >= prefix.length) {
         int i = 0;

         for(int count = prefix.length; i < count; ++i) {
            if (data[i] != prefix[i]) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Holds none, one or many values in a single Object slot. Example: null plus a gives a; a plus
    * b gives a new list [a, b]; that list plus c appends in place and returns the same list.
    */
   public static final Object appendToList(Object current, Object element) {
      if (current == null) {
         return element;
      } else if (current instanceof ArrayList) {
         ((ArrayList)current).add(element);
         return current;
      } else {
         ArrayList list = new ArrayList(4);
         list.add(current);
         list.add(element);
         return list;
      }
   }

   /**
    * The Matrix calls post-multiply, so a point is shifted by -0.5, rotated about z and shifted
    * back. The rotation therefore pivots on the centre of the unit texture square, and reordering
    * the three calls would move the pivot.
    */
   public static final void rotateAboutCenter(float[] matrix, float degrees) {
      Matrix.translateM(matrix, 0, 0.5F, 0.5F, 0.0F);
      Matrix.rotateM(matrix, 0, degrees, 0.0F, 0.0F, 1.0F);
      Matrix.translateM(matrix, 0, -0.5F, -0.5F, 0.0F);
   }

   /**
    * Applied to a point, the three steps map y to 1 - y and leave x unchanged. Example: y = 0.2
    * goes to -0.3, then 0.3, then 0.8.
    */
   public static final void flipVertically(float[] matrix) {
      Matrix.translateM(matrix, 0, 0.0F, 0.5F, 0.0F);
      Matrix.scaleM(matrix, 0, 1.0F, -1.0F, 1.0F);
      Matrix.translateM(matrix, 0, -0.0F, -0.5F, 0.0F);
   }

   /**
    * Below API 29 the traceCounter Method is looked up once and cached. Failed lookups are
    * ignored, while an exception thrown inside traceCounter is rethrown.
    */
   public static final void traceCounter(int value, String name) {
      if (Build.VERSION.SDK_INT >= 29) {
         TraceApi29.setCounter(value, truncateSectionName(name));
         return;
      }

      String sectionName = truncateSectionName(name);

      try {
         if (traceCounterMethod == null) {
            Class[] parameterTypes = new Class[]{Long.TYPE, String.class, Integer.TYPE};
            traceCounterMethod = Trace.class.getMethod("traceCounter", parameterTypes);
         }

         traceCounterMethod.invoke((Object)null, traceTag, sectionName, value);
      } catch (Exception e) {
         rethrowInvocation(e);
      }
   }

   // Trace section names are limited to 127 characters.
   public static final String truncateSectionName(String name) {
      // Example: a 200-character name is cut to its first 127 characters.
      if (name.length() <= 127) {
         return name;
      }

      return name.substring(0, 127);
   }

   /**
    * Returns the provider's Boolean, and false if provide() throws ClassNotFoundException or
    * NoSuchMethodException. A non-Boolean result throws ClassCastException, and a null result
    * throws NullPointerException on unboxing.
    */
   public static final boolean runSafely(ValueProvider provider) {
      try {
         // Lets the checked exceptions below be caught although provide() does not declare them.
         if (false) {
            throw (ClassNotFoundException)null;
         }

         if (false) {
            throw (NoSuchMethodException)null;
         }

         return (Boolean)provider.provide();
      } catch (ClassNotFoundException | NoSuchMethodException e) {
         return false;
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable leaves unchanged. Callers
      // write throw sneakyThrow(...) so the compiler treats that path as ending.
      throw (T)thrown;
   }
}
