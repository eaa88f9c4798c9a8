// Stand-in for androidx.core's WindowInsetsCompat.BuilderImpl (renamed copy): the base of the
// per-API builders. No per-type insets are ever set on the stand-in, so there are none to apply.
package unnamed;

public abstract class WindowInsetsCompatBuilderBase {
    public void applyInsetTypes() {
    }

    public abstract WindowInsetsCompat build();
}
