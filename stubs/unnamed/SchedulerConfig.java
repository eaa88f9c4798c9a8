// Stand-in for a renamed copy of datatransport's SchedulerConfig: a clock plus per-priority configs.
package unnamed;

import java.util.Map;

public class SchedulerConfig {
    public final Object clock;
    public final Map configs;

    public SchedulerConfig(Object clock, Map configs) {
        this.clock = clock;
        this.configs = configs;
    }
}
