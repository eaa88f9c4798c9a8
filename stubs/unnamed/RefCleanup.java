// Stands in for the CameraX Preview session error listener (renamed copy): rebuilds the pipeline while still bound.
package unnamed;

public final class RefCleanup {
    public final PreviewUseCase preview;
    public final int kind;

    public RefCleanup(PreviewUseCase preview, int kind) {
        this.preview = preview;
        this.kind = kind;
    }

    public void onError() {
        if (preview.getCamera() != null && preview.attachedSpec != null) {
            preview.bindSurface((ContextSource) preview.currentConfig, preview.attachedSpec);
            preview.notifyReset();
        }
    }
}
