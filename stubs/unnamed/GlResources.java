// Stand-in for a library holder of the GL and EGL objects that DispatchRunnable frees.
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class GlResources {
    public int program;
    public int vertexBuffer;
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
}
