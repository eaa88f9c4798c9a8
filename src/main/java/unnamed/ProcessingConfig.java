package unnamed;

/** The processing set-up that configure keeps: the frame rate it was given and whether compute is skipped. */
public final class ProcessingConfig {
    public final int mode;
    public final boolean skipCompute;

    public ProcessingConfig(int mode, boolean skipCompute) {
        this.mode = mode;
        this.skipCompute = skipCompute;
    }
}
