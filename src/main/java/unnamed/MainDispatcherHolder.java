/*
 * Creates, once during class initialization, the shared dispatcher that posts work to the Android
 * main thread. The static block takes the first MainDispatcherProvider from a fixed one-element
 * list. If the main Looper exists, it wraps an asynchronous Handler on that Looper in a
 * LooperDispatcher. Otherwise, or with no provider, it reports an illegal state through ErrorLog,
 * and mainDispatcher stays null if that call returns.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlin.sequences.SequencesKt;

public abstract class MainDispatcherHolder {
    public static final LooperDispatcher mainDispatcher;

    static {
        // Reading the setting forces its holder to initialise.
        int settingsMode = DispatcherSettings.mode;
        Object provider = null;
        String fastLoader = null;
        try {
            fastLoader = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
            // property not readable; use the default
        }
        if (fastLoader != null) {
            Boolean.parseBoolean(fastLoader);
        }
        Iterator providers;
        try {
            providers = Arrays.asList(new MainDispatcherProvider[]{new MainDispatcherProvider()}).iterator();
        } catch (Throwable e) {
            // A failure while building the provider list is rethrown as ServiceConfigurationError,
            // keeping the original as its cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        Iterator candidates = SequencesKt.toList(SequencesKt.asSequence(providers)).iterator();
        if (candidates.hasNext()) {
            provider = candidates.next();
            if (candidates.hasNext()) {
                ((MainDispatcherProvider) provider).getClass();
                do {
                    ((MainDispatcherProvider) candidates.next()).getClass();
                } while (candidates.hasNext());
            }
        }
        LooperDispatcher dispatcher = null;
        if (provider != null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                // Handler.createAsync requires API 28; messages posted through it are not held
                // back by synchronization barriers.
                dispatcher = new LooperDispatcher(Handler.createAsync(mainLooper), false);
            } else {
                ErrorLog.illegalState("The main looper is not available");
            }
        } else {
            ErrorLog.illegalState("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        mainDispatcher = dispatcher;
    }
}
