// Stand-in for CameraX ImageProcessingUtil: only the static field that callers read to make the
// class initialize; the stand-in loads no native image library.
package androidx.camera.core;

public final class ImageProcessingUtil {
    public static int a;

    private ImageProcessingUtil() {
    }
}
