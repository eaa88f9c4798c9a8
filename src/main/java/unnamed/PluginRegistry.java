/*
 * Builds, once at class initialization, a static provider list holding one TypeConverterProvider.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlin.sequences.SequencesKt;

public abstract class PluginRegistry {
    public static final List providers;

    static {
        Iterator iterator;
        // Fixed provider list in place of a runtime service lookup
        try {
            iterator = Arrays.asList(new TypeConverterProvider[]{new TypeConverterProvider()}).iterator();
        } catch (Throwable e) {
            // A failure while building the provider surfaces as ServiceConfigurationError, and the
            // class fails to initialize.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        providers = SequencesKt.toList(SequencesKt.asSequence(iterator));
    }
}
