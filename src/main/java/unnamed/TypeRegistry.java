/*
 * Builds the shared CallbackRemover once, in the static initializer, from a map of seven classes
 * to their INSTANCE handlers, a second map that stays empty, and the RenderUtils.ioDispatcher
 * scheduler.
 */
package unnamed;

import java.util.HashMap;

public abstract class TypeRegistry {
    public static final CallbackRemover registry;

    static {
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();

        IoScheduler scheduler = RenderUtils.ioDispatcher;
        
        hashMap.put(TypeRegistry.class, TypeRegistryAdapter.INSTANCE);
        hashMap2.remove(TypeRegistry.class);

        hashMap.put(BoolValue.class, BoolFactory.INSTANCE);
        hashMap2.remove(BoolValue.class);

        hashMap.put(ListValue.class, ListFactory.INSTANCE);
        hashMap2.remove(ListValue.class);

        hashMap.put(IntValue.class, IntFactory.INSTANCE);
        hashMap2.remove(IntValue.class);

        hashMap.put(LongValue.class, LongFactory.INSTANCE);
        hashMap2.remove(LongValue.class);

        hashMap.put(DoubleValue.class, DoubleFactory.INSTANCE);
        hashMap2.remove(DoubleValue.class);

        hashMap.put(StringValue.class, StringFactory.INSTANCE);
        hashMap2.remove(StringValue.class);

        // The registry receives fresh copies of both maps, not the local ones.
        registry = new CallbackRemover(new HashMap(hashMap), new HashMap(hashMap2), scheduler, 12);
    }
}
