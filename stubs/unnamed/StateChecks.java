// Stand-in for a library state-check helper; FrameRunnable only takes it as an argument.
package unnamed;

public class StateChecks {
}
