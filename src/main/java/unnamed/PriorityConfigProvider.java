/*
 * Behaves according to an int kind fixed at construction. currentTime picks a clock by kind. get
 * builds a ScheduleConfig that maps every WorkPriority to a ScheduleEntry and uses a kind-20
 * instance as its clock. handleEvent has no lasting effect, and onMethodCall always replies with
 * success and null.
 */
package unnamed;

import android.os.SystemClock;

import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PriorityConfigProvider
implements CallHandler,
EventSink,
Provider2 {
    /**
     * The kind: 19 from the QuirkList constructor, 2 from the ComponentSource constructor, 22 from
     * the six-number constructor, and otherwise the given value.
     */
    public final int getUseTorchAsFlash;

    public PriorityConfigProvider(QuirkList registerer) {
        this((int)19);
        // The lookup result is not stored, so the kind stays 19.
        registerer.contains(UseTorchAsFlashQuirk.class);
    }

    public PriorityConfigProvider(int kind) {
        this.getUseTorchAsFlash = kind;
    }

    public PriorityConfigProvider(ComponentSource source) {
        this.getUseTorchAsFlash = 2;
    }

    private void ignoreEvent(int event, Object payload) {
    }

    /**
     * Kind 18 reads time since boot, which does not jump when the wall clock is changed; every
     * other kind reads epoch milliseconds.
     */
    public final long currentTime() {
        switch (this.getUseTorchAsFlash) {
            case 18:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }

    @Override
    public final Object get() {
        PriorityConfigProvider clock = new PriorityConfigProvider(20);
        HashMap<WorkPriority, ScheduleEntry> hashMap = new HashMap<WorkPriority, ScheduleEntry>();
        Set flags = Collections.EMPTY_SET;
        if (flags != null) {
            // DEFAULT gets 30000 ms and 86400000 ms (24 hours) with no flags.
            ScheduleEntry defaultEntry = new ScheduleEntry(30000L, 86400000L, flags);
            hashMap.put(WorkPriority.DEFAULT, defaultEntry);
            if (flags != null) {
                // HIGHEST gets 1000 ms and 24 hours with no flags.
                ScheduleEntry highestEntry = new ScheduleEntry(1000L, 86400000L, flags);
                hashMap.put(WorkPriority.HIGHEST, highestEntry);
                if (flags != null) {
                    // VERY_LOW gets 24 hours for both values and requires both an unmetered
                    // network and an idle device, held in an unmodifiable set.
                    ScheduleFlag[] flagArray = new ScheduleFlag[]{ScheduleFlag.NETWORK_UNMETERED, ScheduleFlag.DEVICE_IDLE};
                    Set veryLowFlags = Collections.unmodifiableSet(new HashSet(Arrays.asList(flagArray)));
                    if (veryLowFlags != null) {
                        ScheduleEntry veryLowEntry = new ScheduleEntry(86400000L, 86400000L, veryLowFlags);
                        hashMap.put(WorkPriority.VERY_LOW, veryLowEntry);
                        // Every WorkPriority constant needs an entry; three constants and three
                        // puts pass this check, but adding a constant without a put sends get down
                        // the failure path.
                        if (hashMap.keySet().size() >= WorkPriority.values().length) {
                            new HashMap();
                            return new ScheduleConfig(clock, hashMap);
                        }
                        // Reports the missing priorities; null is returned only if this call
                        // returns.
                        AssetErrors.fail("Not all priorities have been configured");
                        return null;
                    }
                    Checks2.raise("Null flags");
                    return null;
                }
                Checks2.raise("Null flags");
                return null;
            }
            Checks2.raise("Null flags");
            return null;
        }
        Checks2.raise("Null flags");
        return null;
    }

    @Override
    public final void handleEvent(int event, Object payload) {
        switch (this.getUseTorchAsFlash) {
            default: {
                // For kinds other than 10, events 6, 7 and 8 cast the payload to Throwable, which
                // throws ClassCastException for any other type; nothing else happens.
                if (event == 6 || event == 7 || event == 8) {
                    Throwable throwable = (Throwable)payload;
                }
            }
            case 10: 
        }
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, Result2 result) {
        result.success(null);
    }

    /**
     * All arguments are ignored and the kind is fixed at 22.
     */
    public PriorityConfigProvider(int value1, int value2, int value3, float factor1, float factor2, float factor3) {
        this.getUseTorchAsFlash = 22;
    }
}
