// Stand-in for CameraX's UseCaseConfigFactory.CaptureType (renamed copy). PREVIEW is declared first:
// StreamUseCaseUtil.needsPreviewStabilization takes ordinal 0 for the preview.
package unnamed;

public enum UseCaseType {
    PREVIEW,
    IMAGE_CAPTURE,
    IMAGE_ANALYSIS,
    VIDEO_CAPTURE,
    STREAM_SHARING,
    METERING_REPEATING
}
