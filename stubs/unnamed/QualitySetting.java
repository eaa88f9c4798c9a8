// Stand-in for the dispatcher in the second field of kotlinx.coroutines' Dispatchers holder as DefaultPresets keeps it (renamed copy; only its shared INSTANCE is used, no member is called).
package unnamed;

public final class QualitySetting {
    public static final QualitySetting INSTANCE = new QualitySetting();

    private QualitySetting() {
    }
}
