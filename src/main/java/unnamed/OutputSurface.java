/*
 * Immutable value holding an EGL surface and its pixel size. Equality needs surfaces equal by
 * their own equals plus identical width and height.
 */
package unnamed;

import android.opengl.EGLSurface;

/** An EGL surface with its width and height. */
public final class OutputSurface {

    public final EGLSurface eglSurface;

    public final int width;

    public final int height;

    public OutputSurface(EGLSurface eglSurface, int width, int height) {
        if (eglSurface == null) {
            ErrorLog.nullPointer("Null eglSurface");
            // throw null raises a NullPointerException after the error is logged, so no instance
            // is ever built around a null surface.
            throw null;
        }
        this.eglSurface = eglSurface;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OutputSurface) {
            OutputSurface other = (OutputSurface) o;
            return eglSurface.equals(other.eglSurface) && width == other.width && height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Surface hash, width and height are chained with XOR and multiplication by 1000003, so
        // every field affects the result.
        int h = ((eglSurface.hashCode() ^ 1000003) * 1000003 ^ width) * 1000003;
        return height ^ h;
    }

    @Override
    public String toString() {
        return "OutputSurface{eglSurface=" + eglSurface + ", width=" + width + ", height=" + height + "}";
    }
}
