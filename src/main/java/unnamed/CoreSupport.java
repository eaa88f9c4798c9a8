package unnamed;

/** Switches for debug checks on the render path; GL error checks are off unless turned on. */
public final class CoreSupport {
    public static volatile boolean glDebugChecks;

    private CoreSupport() {
    }
}
