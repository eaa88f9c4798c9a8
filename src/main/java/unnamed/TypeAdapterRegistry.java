/*
 * Holds per-type adapters in two maps: built-in type adapters and registered instance creators.
 * Each write to one map removes the type from the other, so a type is found in at most one of
 * them. The constructor seeds String, Boolean and Date adapters.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

/**
 * Keeps adapters per type; strings, booleans and dates start with built-in adapters.
 */
public final class TypeAdapterRegistry implements AdapterFactory {

  public static final NumberPolicy DEFAULT_NUMBER_POLICY = new NumberPolicy(0);

  public static final PrimitiveAdapter STRING_ADAPTER = new PrimitiveAdapter(0);

  public static final PrimitiveAdapter BOOLEAN_ADAPTER = new PrimitiveAdapter(1);

  public static final DateAdapter DATE_ADAPTER = new DateAdapter();

  public final HashMap instanceCreators = new HashMap<>();

  public final HashMap typeAdapters = new HashMap<>();

  public final NumberPolicy numberPolicy = DEFAULT_NUMBER_POLICY;

  public boolean serializeNulls = false;

  public TypeAdapterRegistry() {
    typeAdapters.put(String.class, STRING_ADAPTER);
    // Keeps the two maps apart for each seeded type.
    instanceCreators.remove(String.class);
    typeAdapters.put(Boolean.class, BOOLEAN_ADAPTER);
    instanceCreators.remove(Boolean.class);
    typeAdapters.put(Date.class, DATE_ADAPTER);
    instanceCreators.remove(Date.class);
  }

  /**
   * A registered adapter goes into instanceCreators and removes any built-in adapter for that
   * type. It returns this so calls can be chained.
   */
  public final AdapterFactory register(Class type, ObjectAdapter adapter) {
    instanceCreators.put(type, adapter);
    typeAdapters.remove(type);
    return this;
  }
}
