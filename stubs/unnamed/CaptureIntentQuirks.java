// Stands in for CameraX's capture-intent quirk flags (renamed copy).
package unnamed;

public final class CaptureIntentQuirks {
    public boolean usePreviewIntentForRecord;
    public boolean useStillIntentForSnapshot;
}
