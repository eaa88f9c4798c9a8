/*
 * Three priority levels, each of which needs an entry in the schedule map built by
 * PriorityConfigProvider.get.
 */
package unnamed;

public enum WorkPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;
}
