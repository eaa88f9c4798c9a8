/*
 * Draws up to eight textured sticker quads over a camera frame with OpenGL ES. setupProgram must
 * run first to link the shader and create the vertex buffer, and loadStickers uploads each
 * sticker's mip chain. computeStickerQuads then places each quad, either on three face landmarks
 * (optionally through an inverted mesh warp) or at fixed frame fractions, and fills per-slot
 * vertices, mip level, alpha and visibility. renderToTexture blits a source framebuffer into an
 * owned texture and draws the quads onto it, while drawStickers draws them into the bound target
 * with mirroring and a scale/offset. Per-sticker state lives in fixed arrays indexed by slot 0 to
 * 7.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class StickerRenderer {

    /**
     * Corners of a unit quad centred on the origin with y pointing up, in triangle-strip order:
     * top-left, top-right, bottom-left, bottom-right.
     */
    public static final float[] QUAD_X = {-0.5f, 0.5f, -0.5f, 0.5f};
    public static final float[] QUAD_Y = {0.5f, 0.5f, -0.5f, -0.5f};
    /**
     * Per-corner texture v: 0 for the two top corners and 1 for the two bottom ones; texture u is
     * derived from the sign of QUAD_X instead.
     */
    public static final float[] TEX_COORDS = {0f, 0f, 1f, 1f};

    /**
     * The list as last passed to loadStickers; stickers keeps only its first eight entries, and
     * every per-slot array below is indexed by position in stickers.
     */
    public List<OverlayData> sourceStickers;
    public List<OverlayData> stickers = CollectionsKt.emptyList();

    /**
     * Offscreen target owned by renderToTexture; 0 means none exists yet, and fboWidth/fboHeight
     * record its size so that a size change triggers recreation.
     */
    public int framebuffer;
    public int texture;
    public int fboWidth;
    public int fboHeight;

    public int programId;
    public int vertexBuffer;
    /**
     * -1 until setupProgram looks the names up in the linked program.
     */
    public int positionLocation = -1;
    public int texCoordLocation = -1;
    public int stickerLocation = -1;
    public int lodLocation = -1;
    public int alphaLocation = -1;

    public final int[] stickerTextures = new int[8];
    public final boolean[] visible = new boolean[8];
    public final float[] lods = new float[8];
    public final float[] alphas = new float[8];
    /**
     * Eight floats per slot: the quad's pixel corners (x, y) in outline order top-left, top-right,
     * bottom-right, bottom-left.
     */
    public final float[] corners = new float[64];
    /**
     * Sixteen floats per slot: four vertices of (x, y, u, v), with x and y normalized to 0..1 and
     * y growing upward; transformedVertices has the same layout.
     */
    public final float[] vertices = new float[128];
    public final float[] transformedVertices = new float[128];
    public final float[] tempPoint = new float[2];
    /**
     * 512 bytes hold exactly the 128 floats of vertices, the most that drawQuads writes into it.
     */
    public final FloatBuffer vertexData =
            ByteBuffer.allocateDirect(512).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * Scratch buffers for toScreenCoords and computeStickerQuads; each use overwrites them, and
     * they carry nothing between calls.
     */
    public final double[] uvPoint = new double[2];
    public final double[] centerUv = new double[2];
    public final double[] topLeftUv = new double[2];
    public final double[] topRightUv = new double[2];
    public final double[] bottomLeftUv = new double[2];
    public final double[] screenX = new double[4];
    public final double[] screenY = new double[4];
    public final double[] sampleA = new double[2];
    public final double[] sampleB = new double[2];
    public final double[] derivatives = new double[4];

    /**
     * Copies the source framebuffer into this renderer's texture, draws the current quads over it
     * and returns that texture id; width and height must match the source, because the blit is
     * 1:1.
     */
    public final int renderToTexture(int sourceFramebuffer, int width, int height) {
        // Recreated on the first call after setupProgram, when framebuffer is 0, and whenever the
        // requested size differs from the stored one.
        if (width != this.fboWidth || height != this.fboHeight || this.framebuffer == 0) {
            int oldFramebuffer = this.framebuffer;
            if (oldFramebuffer != 0) {
                // The old texture is deleted along with its framebuffer, because a new pair is
                // built at the new size.
                GLES20.glDeleteFramebuffers(1, new int[]{oldFramebuffer}, 0);
                GLES20.glDeleteTextures(1, new int[]{this.texture}, 0);
            }
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            int newTexture = ids[0];
            this.texture = newTexture;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newTexture);
            // Storage is allocated without data; the blit below fills it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES30.GL_RGBA8, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glGenFramebuffers(1, ids, 0);
            int newFramebuffer = ids[0];
            this.framebuffer = newFramebuffer;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, newFramebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.texture, 0);
            int glCheckFramebufferStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            // Any status other than 36053 aborts with the status printed in hex, before the new
            // size is recorded.
            if (glCheckFramebufferStatus != 36053) {
                kotlin.text.CharsKt.checkRadix(16);
                throw new IllegalStateException(
                        "sticker FBO incomplete: 0x".concat(Integer.toString(glCheckFramebufferStatus, 16)));
            }
            this.fboWidth = width;
            this.fboHeight = height;
        }
        // Uses GLES 3 read/draw bindings: the blit copies the whole source rectangle with nearest
        // filtering, so nothing is scaled.
        GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, sourceFramebuffer);
        GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, this.framebuffer);
        GLES30.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height, GLES20.GL_COLOR_BUFFER_BIT, GLES20.GL_NEAREST);
        // Rebinding the full target makes drawQuads render into the copy; it uses the
        // untransformed vertices, so no mirroring or scale/offset applies here.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        GLES20.glViewport(0, 0, width, height);
        drawQuads(this.vertices);
        return this.texture;
    }

    /**
     * Draws the quads into whatever framebuffer is bound, after mirroring face-anchored stickers
     * when asked and mapping positions through (p - offset) / scale; results go to
     * transformedVertices, so vertices stay intact for renderToTexture.
     */
    public final void drawStickers(int width, int height, boolean mirror, float scaleX, float scaleY,
            float offsetX, float offsetY) {
        // The range covers the 16 floats of each slot, and the loop walks it in steps of 4, one
        // vertex per step; with two stickers, first takes 0, 4, up to 28.
        IntRange range = RangesKt.until(0, this.stickers.size() * 16);
        int first = range.getFirst();
        int last = range.getLast();
        int step = range.getStep() > 0 ? 4 : -4;
        if (step != 0) {
            // With no stickers the range is 0 until 0, lastElement is -1 and the loop is skipped,
            // but drawQuads still runs.
            int lastElement = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(first, last, step);
            float[] targetVertices = this.transformedVertices;
            if (step > 0 && first <= lastElement || step < 0 && lastElement <= first) {
                while (true) {
                    // first / 16 is the slot that owns this vertex; screen-anchored stickers never
                    // flip.
                    boolean flip = mirror && this.stickers.get(first / 16).anchor.equals("face");
                    // Despite the names, leftU is the vertex's x position and rightU is its
                    // texture u; when flip is set, both are mirrored as 1 - value.
                    float leftU = this.vertices[first];
                    float rightU = this.vertices[first + 2];
                    if (flip) {
                        leftU = 1.0f - leftU;
                    }
                    // Only the position is scaled: x 0.2 mirrored to 0.8, with offsetX 0.1 and
                    // scaleX 0.5, gives (0.8 - 0.1) / 0.5 = 1.4.
                    targetVertices[first] = (leftU - offsetX) / scaleX;
                    targetVertices[first + 1] = (this.vertices[first + 1] - offsetY) / scaleY;
                    if (flip) {
                        rightU = 1.0f - rightU;
                    }
                    // Texture coordinates pass through unscaled.
                    targetVertices[first + 2] = rightU;
                    targetVertices[first + 3] = this.vertices[first + 3];
                    if (first == lastElement) {
                        break;
                    }
                    first += step;
                }
            }
            GLES20.glViewport(0, 0, width, height);
            drawQuads(targetVertices);
            return;
        }
        ErrorLog.illegalArgument("Step must be non-zero.");
    }

    /**
     * Maps landmark idx to pixel coordinates with y growing downward, writing result[0] and
     * result[1]; each landmark takes three floats, of which only the first two are read.
     */
    public final void toScreenCoords(
            FaceTracker faceTracker, float[] lms, int idx, WarpMesh meshWarp, int w, int h, double[] result) {
        double u;
        double v;
        if (faceTracker != null) {
            // With a tracker, the projected point is taken as normalized (x, y); despite their
            // names, v holds x and u holds y.
            faceTracker.projectPoint(lms[idx * 3], lms[idx * 3 + 1], this.tempPoint);
            float[] point = this.tempPoint;
            v = point[0];
            u = point[1];
        } else {
            // Without a tracker, pixel coordinates are divided by the frame size, and y is flipped
            // so that 0 is at the bottom.
            v = (double) lms[idx * 3] / w;
            u = 1.0 - (double) lms[idx * 3 + 1] / h;
        }
        if (meshWarp != null && meshWarp.dirty) {
            // Newton iterations search the point that the warp maps onto (v, u)
            double[] guess = this.uvPoint;
            guess[0] = v;
            guess[1] = u;
            for (int i = 0; i < 8; i++) {
                double guessX = guess[0];
                double guessY = guess[1];
                meshWarp.warpNormalized(guessX, guessY, this.centerUv);
                // Central differences: each sample pair is offset by plus and minus one step and
                // divided by twice that step, which gives the warp's Jacobian at the current
                // guess.
                meshWarp.warpNormalized(guessX + 0.00034722222222222224d, guessY, this.sampleA);
                meshWarp.warpNormalized(guessX - 0.00034722222222222224d, guessY, this.sampleB);
                double[] plus = this.sampleA;
                double plusX = plus[0];
                double[] minus = this.sampleB;
                this.derivatives[0] = (plusX - minus[0]) / 0.0006944444444444445d;
                this.derivatives[1] = (plus[1] - minus[1]) / 0.0006944444444444445d;
                meshWarp.warpNormalized(guessX, guessY + 0.0001953125d, this.sampleA);
                meshWarp.warpNormalized(guessX, guessY - 0.0001953125d, this.sampleB);
                this.derivatives[2] = (this.sampleA[0] - this.sampleB[0]) / 0.000390625d;
                this.derivatives[3] = (this.sampleA[1] - this.sampleB[1]) / 0.000390625d;
                double warpedX = this.centerUv[0];
                double errorX = v - warpedX;
                double warpedY = this.centerUv[1];
                double errorY = u - warpedY;
                double dxdu = this.derivatives[0];
                double dydv = this.derivatives[3];
                double dxdv = this.derivatives[2];
                double dydu = this.derivatives[1];
                // Determinant of the 2x2 Jacobian [[derivatives[0], derivatives[2]],
                // [derivatives[1], derivatives[3]]].
                double determinant = (dxdu * dydv) - (dxdv * dydu);
                // Cramer's rule solves Jacobian times step = error; when the determinant is within
                // 1e-6 of zero, the raw error is used as the step instead.
                if (Math.abs(determinant) > 1.0E-6d) {
                    double stepX = ((this.derivatives[3] * errorX) - (this.derivatives[2] * errorY)) / determinant;
                    errorY = ((this.derivatives[0] * errorY) - (this.derivatives[1] * errorX)) / determinant;
                    errorX = stepX;
                }
                guess[0] = guess[0] + errorX;
                guess[1] = guess[1] + errorY;
                // Stops early once both step components are below 1e-9; otherwise it stops after
                // eight iterations and keeps the last guess.
                if (Math.abs(errorX) < 1.0E-9d && Math.abs(errorY) < 1.0E-9d) {
                    break;
                }
            }
            v = guess[0];
            u = guess[1];
        }
        // Undoes the normalization: without a tracker or warp, landmark (360, 120) in a 720x480
        // frame gives v 0.5 and u 0.75, and comes back as (360, 120).
        result[0] = v * w;
        result[1] = (1.0d - u) * h;
    }

    /**
     * Fills per-slot vertices, corners, mip level, alpha and visibility for each loaded sticker,
     * working in frame pixels for the intermediate geometry.
     */
    public final void computeStickerQuads(
            FaceTracker faceTracker, float[] lms, WarpMesh meshWarp, float faceAlpha, int width, int height) {
        int count = this.stickers.size();
        for (int index = 0; index < count; index++) {
            OverlayData model = this.stickers.get(index);
            // Cleared first so that every continue below leaves the slot hidden, and drawQuads
            // then skips its stale data.
            this.visible[index] = false;
            List levels = model.mips;
            // Aspect is height over width of mip level 0, so every sticker needs at least one mip.
            double aspect = (double) ((TextureImage) levels.get(0)).height / ((TextureImage) levels.get(0)).width;
            double cos = Math.cos(Math.toRadians(model.rotation));
            double sin = Math.sin(Math.toRadians(model.rotation));
            boolean mirrored;
            if (model.anchor.equals("face")) {
                // Missing landmarks, or a face alpha that is not positive (NaN included), leave a
                // face sticker hidden.
                if (lms == null || !(faceAlpha > 0f)) continue;
                toScreenCoords(faceTracker, lms, model.landmarks[0], meshWarp, width, height, topLeftUv);
                toScreenCoords(faceTracker, lms, model.landmarks[1], meshWarp, width, height, topRightUv);
                toScreenCoords(faceTracker, lms, model.landmarks[2], meshWarp, width, height, bottomLeftUv);
                // Centre of the two top landmarks; (dx, dy) runs from top-left to top-right, and
                // (bx, by) from that centre to the bottom-left landmark.
                double centerX = (topLeftUv[0] + topRightUv[0]) / 2.0;
                double centerY = (topLeftUv[1] + topRightUv[1]) / 2.0;
                double dx = topRightUv[0] - topLeftUv[0];
                double dy = topRightUv[1] - topLeftUv[1];
                double bx = bottomLeftUv[0] - centerX;
                double by = bottomLeftUv[1] - centerY;
                // A positive 2D cross product sets mirrored, which swaps texture u between the
                // left and right corners below; top-left (0,0), top-right (1,0) and bottom-left
                // (0,1) give 1*1 - 0*(-0.5) = 1, so mirrored is true.
                mirrored = (dx * by) - (dy * bx) > 0.0;
                // Face stickers are sized relative to the landmark span: width scales the along
                // axis, and width times aspect scales the across axis.
                double widthScale = model.width;
                double heightMul = aspect * widthScale;
                for (int corner = 0; corner < 4; corner++) {
                    double x = QUAD_X[corner] * widthScale;
                    double y = QUAD_Y[corner] * heightMul;
                    // coordinates in the frame spanned by the first two landmarks and the third one
                    double along = model.centerX + (x * cos - y * sin);
                    double across = (y * cos + x * sin) * 1.78f + model.centerY;
                    // Point = center + along·(topRight − topLeft) + across·(bottomLeft − center).
                    // With scale 1, no rotation and model.centerX = 0, along = ±0.5 lands exactly on the
                    // two top landmarks.
                    screenX[corner] = across * bx + (along * dx + centerX);
                    screenY[corner] = across * by + (along * dy + centerY);
                }
                // Face stickers fade with the face: their alpha is opacity times faceAlpha.
                alphas[index] = model.opacity * faceAlpha;
            } else {
                // Screen-anchored stickers use frame fractions: width and centre are multiplied by
                // the frame size in pixels.
                double pixelWidth = model.width * (double) width;
                double pixelHeight = pixelWidth * aspect;
                double cx = model.centerX * (double) width;
                double cy = (double) model.centerY * height;
                for (int corner = 0; corner < 4; corner++) {
                    double x = QUAD_X[corner] * pixelWidth;
                    // QUAD_Y is negated because it points up while pixel y grows downward; the
                    // corners are then rotated about (cx, cy).
                    double y = -QUAD_Y[corner] * pixelHeight;
                    screenX[corner] = x * cos + cx - y * sin;
                    screenY[corner] = y * cos + (x * sin + cy);
                }
                alphas[index] = model.opacity;
                mirrored = false;
            }
            // Lengths of the edges from corner 0 to corners 1 and 2, which are the quad's
            // on-screen width and height in pixels.
            double w01 = Math.hypot(screenX[1] - screenX[0], screenY[1] - screenY[0]);
            double h01 = Math.hypot(screenX[2] - screenX[0], screenY[2] - screenY[0]);
            // Quads under half a pixel in either direction, or with NaN sizes, stay hidden.
            if (!(w01 > 0.5 && h01 > 0.5)) continue;
            // mip level whose size matches the on-screen size of the quad
            lods[index] = (float) Math.min(Math.max(0.0, (Math.log(
                    Math.max(((TextureImage) levels.get(0)).width / w01, ((TextureImage) levels.get(0)).height / h01))
                    / Math.log(2.0))), levels.size() - 1);
            int base = index * 16;
            for (int corner = 0; corner < 4; corner++) {
                boolean rightHalf = QUAD_X[corner] > 0.0f;
                // x is divided by width; y is divided by height and flipped so that 0 is the
                // bottom edge.
                vertices[base + corner * 4] = (float) (screenX[corner] / width);
                vertices[base + corner * 4 + 1] = (float) (1.0 - screenY[corner] / height);
                // u is 1 for right-half corners, and the halves swap when mirrored.
                vertices[base + corner * 4 + 2] = rightHalf != mirrored ? 1f : 0f;
                vertices[base + corner * 4 + 3] = TEX_COORDS[corner];
            }
            // Corners are stored in the order 0, 1, 3, 2, which walks the outline rather than the
            // strip.
            int cornerBase = index * 8;
            corners[cornerBase] = (float) screenX[0];
            corners[cornerBase + 1] = (float) screenY[0];
            corners[cornerBase + 2] = (float) screenX[1];
            corners[cornerBase + 3] = (float) screenY[1];
            corners[cornerBase + 4] = (float) screenX[3];
            corners[cornerBase + 5] = (float) screenY[3];
            corners[cornerBase + 6] = (float) screenX[2];
            corners[cornerBase + 7] = (float) screenY[2];
            // Only a positive alpha makes the slot drawable.
            visible[index] = alphas[index] > 0f;
        }
    }

    /**
     * Needs a current GL context and must run before any drawing: it links the shader, caches its
     * attribute and uniform locations and creates a vertex buffer sized for all eight slots.
     */
    public final void setupProgram(String vertexSource, String fragmentSource) {
        int createProgram = GlHelper.createProgram(vertexSource, fragmentSource);
        this.programId = createProgram;
        this.positionLocation = GLES20.glGetAttribLocation(createProgram, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTexCoord");
        this.stickerLocation = GLES20.glGetUniformLocation(this.programId, "uSticker");
        this.lodLocation = GLES20.glGetUniformLocation(this.programId, "uLod");
        this.alphaLocation = GLES20.glGetUniformLocation(this.programId, "uAlpha");
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        int buffer = ids[0];
        this.vertexBuffer = buffer;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.vertices.length * 4, null, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // Ids are zeroed without GL delete calls, so the next renderToTexture builds a new target,
        // and a following loadStickers with deleteOld finds no stickers to delete.
        this.framebuffer = 0;
        this.texture = 0;
        this.fboWidth = 0;
        this.fboHeight = 0;
        Arrays.fill(this.stickerTextures, 0);
        this.stickers = CollectionsKt.emptyList();
        this.sourceStickers = null;
    }

    /**
     * Uploads one mipmapped texture per sticker, in slot order, for at most the first eight
     * entries; when deleteOld is set, the textures of the current stickers are deleted first, and
     * every slot id is zeroed either way.
     */
    public final void loadStickers(List<OverlayData> list, boolean deleteOld) {
        int[] textures = this.stickerTextures;
        if (deleteOld) {
            int size = this.stickers.size();
            for (int i = 0; i < size; i++) {
                int oldTexture = textures[i];
                if (oldTexture != 0) {
                    GLES20.glDeleteTextures(1, new int[]{oldTexture}, 0);
                }
            }
        }
        Arrays.fill(textures, 0);
        this.stickers = CollectionsKt.take(list, 8);
        this.sourceStickers = list;
        // Alignment 1 lets rows of any width be read tightly packed; 4 is restored afterwards.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        Iterator iterator = this.stickers.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            int nextIndex = index + 1;
            OverlayData sticker = (OverlayData) iterator.next();
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            int level = 0;
            // Mips in list order become levels 0, 1, 2 and so on; each pixel array must hold width
            // x height x 4 RGBA bytes.
            for (TextureImage mip : (List<TextureImage>) sticker.mips) {
                ByteBuffer pixels = ByteBuffer.allocateDirect(mip.pixels.length).order(ByteOrder.nativeOrder()).put(mip.pixels);
                pixels.position(0);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, level, GLES30.GL_RGBA8, mip.width, mip.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                level++;
            }
            // A MAX_LEVEL of mip count - 1 keeps the texture complete for LINEAR_MIPMAP_LINEAR
            // when the chain stops before 1x1.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAX_LEVEL, sticker.mips.size() - 1);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // The slot index here matches the sticker's index in stickers and in the per-slot
            // arrays.
            textures[index] = ids[0];
            index = nextIndex;
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
    }

    /**
     * Uploads the whole vertex array, then draws one four-vertex triangle strip per visible slot
     * with that slot's texture, mip level and alpha.
     */
    public final void drawQuads(float[] data) {
        GLES20.glUseProgram(this.programId);
        this.vertexData.position(0);
        // position is reset before and after put so that the upload starts at float 0.
        this.vertexData.put(data);
        this.vertexData.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, data.length * 4, this.vertexData);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // Each vertex is 16 bytes: position (x, y) at offset 0 and texture coordinate (u, v) at
        // offset 8.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 16, 0);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, 8);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Colour is blended as premultiplied alpha (ONE, ONE_MINUS_SRC_ALPHA), while destination
        // alpha is kept (ZERO, ONE).
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ZERO, GLES20.GL_ONE);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(this.stickerLocation, 0);
        int count = this.stickers.size();
        for (int j = 0; j < count; j++) {
            if (!visible[j]) continue;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stickerTextures[j]);
            GLES20.glUniform1f(lodLocation, lods[j]);
            GLES20.glUniform1f(alphaLocation, alphas[j]);
            // Slot j's vertices start at j * 4, matching its 16-float block in the array.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, j * 4, 4);
        }
        // Blend, attribute arrays and buffer binding are turned off again so they do not carry
        // into later draws.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * 0 until renderToTexture has created a target since the last setupProgram.
     */
    public final int getFramebuffer() {
        return this.framebuffer;
    }

    public final List<OverlayData> getSourceStickers() {
        return this.sourceStickers;
    }
}
