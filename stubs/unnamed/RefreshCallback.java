// Stands in for the CameraX Preview listener that rebuilds the pipeline when its edge is invalidated (renamed copy).
package unnamed;

public final class RefreshCallback implements Runnable {
    public final PreviewUseCase preview;
    public final int kind;

    public RefreshCallback(PreviewUseCase preview, int kind) {
        this.preview = preview;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (preview.getCamera() != null && preview.attachedSpec != null) {
            preview.bindSurface((ContextSource) preview.currentConfig, preview.attachedSpec);
            preview.notifyReset();
        }
    }
}
