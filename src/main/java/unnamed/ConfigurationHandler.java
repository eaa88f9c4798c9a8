/*
 * Applies configuration to a CameraRequest2, either with a Context and CameraSettings or on its
 * own; the second form may throw reflective-call exceptions.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public interface ConfigurationHandler {
    void configureWithContext(Context context, CameraSettings settings, CameraRequest2 request);

    void configure(CameraRequest2 request) throws IllegalAccessException, InvocationTargetException;
}
