/*
 * Builds, when the class loads, a static list of FontRasterizer services from one directly
 * constructed instance; any throwable during construction is rethrown as
 * ServiceConfigurationError, failing class initialization.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlin.sequences.SequencesKt;

public abstract class ServiceRegistry {
    public static final List<FontRasterizer> services;

    static {
        Iterator<FontRasterizer> iterator;
        try {
            iterator = Arrays.asList(new FontRasterizer[]{new FontRasterizer()}).iterator();
        } catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
        services = SequencesKt.toList(SequencesKt.asSequence(iterator));
    }
}
