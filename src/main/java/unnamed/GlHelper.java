package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Small GL helpers shared by the renderers. */
public final class GlHelper {
    private GlHelper() {
    }

    /** Throws when a GL object is used in a state other than the expected one. */
    public static void checkInitialized(boolean initialized, boolean expected) {
        if (initialized != expected) {
            throw new IllegalStateException(expected ? "not initialized" : "already initialized");
        }
    }

    /** Throws unless called on the given GL thread. */
    public static void checkGlThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("not on the GL thread");
        }
    }

    /**
     * Compiles both shaders and links them into a program. Returns 0 when a source is missing or a
     * step fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        if (vertexSource == null || fragmentSource == null) {
            return 0;
        }
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders stay attached to the program; deleting them here frees them with it.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * A full-screen quad as a triangle strip, four vertices of x, y, u, v in a direct native-order
     * buffer.
     */
    public static FloatBuffer createQuadBuffer() {
        float[] quad = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
        };
        FloatBuffer buffer = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(quad);
        buffer.position(0);
        return buffer;
    }

    /** The full-screen quad of createQuadBuffer uploaded into a static array buffer; returns its id. */
    public static int createQuadVertexBuffer() {
        return Checks.createGlBuffer(GLES20.GL_ARRAY_BUFFER, createQuadBuffer(), GLES20.GL_STATIC_DRAW);
    }

    /** An RGBA texture of the given size with linear filtering and edge clamping, no data. */
    public static int createTexture(int width, int height) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    /** A framebuffer with the texture as its colour attachment; the default framebuffer is bound after. */
    public static int createFramebuffer(int texture) {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return ids[0];
    }

    /**
     * Binds the quad buffer (x, y, u, v per vertex) and points the position and texture
     * coordinate attributes at it; a negative location is skipped.
     */
    public static void bindQuad(int positionLocation, int texCoordLocation, int quadVbo) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadVbo);
        if (positionLocation >= 0) {
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, 0);
        }
        if (texCoordLocation >= 0) {
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, 8);
        }
    }

    /** Same as bindQuad, for callers that name it after the attributes. */
    public static void setVertexAttribs(int positionLocation, int texCoordLocation, int quadVbo) {
        bindQuad(positionLocation, texCoordLocation, quadVbo);
    }

    /** Draws the bound quad as a four-vertex triangle strip. */
    public static void drawQuad() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Clears the bound framebuffer to transparent black. */
    public static void clear() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Reads the bound framebuffer's pixels as RGBA bytes, row by row from the bottom. */
    public static byte[] readPixels(int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(Math.max(width, 0) * Math.max(height, 0) * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        byte[] out = new byte[pixels.capacity()];
        pixels.position(0);
        pixels.get(out);
        return out;
    }

    /** Tells the driver the bound framebuffer's colour contents need not be kept. */
    public static void invalidateFramebuffer() {
        android.opengl.GLES30.glInvalidateFramebuffer(GLES20.GL_FRAMEBUFFER, 1, new int[]{GLES20.GL_COLOR_ATTACHMENT0}, 0);
    }
}
