// Stand-in for a renamed copy of datatransport's SchedulerConfig.Flag.
package unnamed;

public enum SchedulerFlag {
    NETWORK_UNMETERED,
    DEVICE_IDLE
}
