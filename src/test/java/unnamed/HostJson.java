/*
 * Converts plugin answers to JSON text for printing, recursing through maps and lists.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/** Prints the plugin's answers as JSON; byte arrays as their length. */
final class HostJson {
  private HostJson() {}

  static String toJson(Object value) {
    Object v = wrap(value);
    // Strings are quoted; numbers, booleans, JSONObject and JSONArray print through toString.
    return v == null ? "null" : v instanceof String ? JSONObject.quote((String) v) : v.toString();
  }

  private static Object wrap(Object value) {
    if (value instanceof Map) {
      JSONObject o = new JSONObject();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
        // A null value becomes JSONObject.NULL so the key still appears; keys go through
        // String.valueOf.
        try { o.put(String.valueOf(e.getKey()), wrap(e.getValue()) == null ? JSONObject.NULL : wrap(e.getValue())); }
        catch (org.json.JSONException ex) { throw new IllegalStateException(ex); }
      }
      return o;
    }
    if (value instanceof List) {
      JSONArray a = new JSONArray();
      for (Object item : (List<?>) value) a.put(item == null ? JSONObject.NULL : wrap(item));
      return a;
    }
    // Only the size is kept, e.g. a 5-byte array prints as "<5 bytes>" once quoted by toJson.
    if (value instanceof byte[]) return "<" + ((byte[]) value).length + " bytes>";
    return value;
  }
}
