// Stand-in for androidx lifecycle-process's activity initialization listener of
// ProcessLifecycleOwner (renamed copy); only its construction is used here.
package unnamed;

public final class ProcessTask {
    public final ProcessLifecycleOwner owner;
    public final int kind;

    public ProcessTask(ProcessLifecycleOwner owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
