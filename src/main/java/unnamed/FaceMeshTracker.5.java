package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import java.util.concurrent.atomic.AtomicReference;

public final class FaceMeshTracker {

    public float cropBottomInset;
    public int halfFramebuffer;
    public volatile Orientation faceSource;
    public boolean fboReady;
    public int mainFramebuffer;
    public long lastDeadline;
    public boolean framePending;
    public int compositeTexture;
    public int width;
    public int height;
    public int compositeFbo;
    public int cameraTexture;
    public int frameWidth;
    public boolean active;
    public int inputAngle;
    public int frameHeight;
    public Bitmap lastBitmap;
    public int halfWidth;
    public boolean faceLocked;
    public int halfHeight;
    public int statsWidth;
    public float scaleX;
    public int lastMaskWidth;
    public int statsHeight;
    public float scaleY;
    public int lastMaskHeight;
    public int fallbackTexture;
    public int fallbackFbo;
    public int finalTexture;
    public int finalFbo;
    public SurfaceTexture surfaceTexture;
    public int previewWidth;
    public int previewHeight;
    public volatile boolean cropChanged;
    public int ringIndex;
    public float cropOffsetX;
    public int guidedTexture;
    public float cropOffsetY;
    public int statsFbo;
    public boolean debugOverlay;
    public float cropRightInset;
    public int halfTexture;
    public final Context context;
    public final EventSink camera;
    public final FaceTracker config;
    public final AtomicReference pendingFrame;
    public BlendshapeResult blendshapes;
    public final StatsCollector glHelper;
    public final float[] poseRotation;
    public final float[] landmarkBuffer;
    public final float[] sourceTexMatrix;
    public final float[] cropTexMatrix;
    public final int[] blurTextures;
    public final int[] pixelBuffer;
    public final int[] colorBuffer;
    public int blurWidth;
    public int blurHeight;
    public final FpsMeter faceHighlighter;
    public volatile float[] latestMatrix;
    public final FacePose frameBuffer;
    public volatile int currentQuality;
    public final float[] baseMatrix;
    public boolean needsReset;
    public int frameCounter;
    public final int[] frameTextures;
    public final int[] frameFramebuffers;
    public final long[] fenceTimes;
    public long budgetNs;

    /**
     * Uploads the current blendshape bitmap as a new linear, edge-clamped texture and makes it
     * cameraTexture. A null or recycled bitmap only clears active; the previous cameraTexture name
     * is left as it was.
     */
    public final void uploadBitmap(boolean deleteOld) {
        Bitmap bmp = blendshapes.bitmap;
        if (bmp == null) {
            active = false;
            return;
        }

        if (bmp.isRecycled()) {
            active = false;
            return;
        }

        // Name 0 is never a generated texture, so it means nothing to delete. Without deleteOld
        // the old name is simply overwritten here and no longer tracked.
        if (deleteOld && cameraTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{cameraTexture}, 0);
        }

        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        // The texture size follows the bitmap, so no explicit width or height is passed.
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bmp, 0);

        cameraTexture = tex[0];
        lastBitmap = bmp;
        active = true;
    }

    /**
     * Rebuilds the orientation matrix, the crop window and every offscreen target. Clears
     * cropChanged first, so a change flagged during the rebuild triggers another one.
     */
    public final void recomputeLayout() {
        cropChanged = false;
        // With an unknown preview size nothing can be sized, so all previous state stays in place.
        if (previewWidth <= 0 || previewHeight <= 0) return;
        int quality = currentQuality;

        // === Matrix setup ===
        Orientation orientation = faceSource;
        Object label = orientation;
        if (orientation != null) {
            float sign = orientation.mirrored ? -1f : 1f;
            int rotate = orientation.degrees;
            // Rows of a 2x2 rotation for 0, 90, 180 or 270 degrees, with mirroring folded in as
            // the sign. Any other angle falls through to the 0-degree case.
            float r00, r01, r10, r11;
            if (rotate == 90)       { r00 = 0f;    r01 = -1f; r10 = -sign; r11 = 0f; }
            else if (rotate == 180) { r00 = -sign; r01 = 0f;  r10 = 0f;    r11 = 1f; }
            else if (rotate == 270) { r00 = 0f;    r01 = 1f;  r10 = sign;  r11 = 0f; }
            else                    { r00 = sign;  r01 = 0f;  r10 = 0f;    r11 = -1f; }

            // Invert the 2x2 part of the source transform and compose it with the rotation
            float[] src = sourceTexMatrix;
            float[] dst = baseMatrix;
            // The source matrix is column-major 4x4, so its 2x2 part is [0] [4] over [1] [5].
            float a = src[0], b = src[4], c = src[1], d = src[5];
            float det = a * d - b * c;
            // Starts from identity. Indices 0, 5, 10 and 15 are the only ones with i % 5 == 0.
            for (int i = 0; i < 16; i++) dst[i] = (i % 5 == 0) ? 1 : 0;
            // A near-singular source transform cannot be inverted, so the base matrix stays
            // identity and needsReset marks it as unused.
            needsReset = Math.abs(det) < 1e-6f;
            if (!needsReset) {
                float inv00 = d / det, inv01 = -b / det, inv10 = -c / det, inv11 = a / det;
                // snap rounds the products so that exact comparisons with 0 and 1 below work.
                float newA = MathUtil.snap(inv01 * r10 + inv00 * r00);
                float newB = MathUtil.snap(inv01 * r11 + inv00 * r01);
                float newC = MathUtil.snap(r10 * inv11 + r00 * inv10);
                float newD = MathUtil.snap(inv11 * r11 + inv10 * r01);
                // Apply 2d affine
                if (newA != 1 || newB != 0 || newC != 0 || newD != 1) {
                    dst[0] = newA; dst[4] = newB;
                    // A negative coefficient maps 0..1 to -1..0, so a translation of 1 shifts it
                    // back into 0..1.
                    dst[12] = newA < 0 || newB < 0 ? 1 : 0;
                    dst[1] = newC; dst[5] = newD;
                    dst[13] = newC < 0 || newD < 0 ? 1 : 0;
                    needsReset = false;
                } else {
                    // When the composed transform is identity, needsReset is set so callers skip
                    // the base matrix.
                    needsReset = true;
                }
            }
        } else {
            needsReset = true;
        }

        // Keep the 2x2 part of the source transform
        float[] crop = cropTexMatrix;
        float[] source = sourceTexMatrix;
        // Stored compactly as a00, a10, a01, a11.
        crop[0] = source[0];
        crop[1] = source[1];
        crop[2] = source[4];
        crop[3] = source[5];

        if (orientation != null) {
            config.rotationDegrees = orientation.degrees;
            config.mirrored = orientation.mirrored;
        }

        // === Compute crop region ===
        int dw, dh;
        float u0, v0, ku, kv;
        if (quality == 0) {
            // Full preview mode - no crop
            dw = previewWidth;
            dh = previewHeight;
            lastMaskWidth = dw;
            lastMaskHeight = dh;
            u0 = 0;
            v0 = 0;
            ku = 1f;
            kv = 1f;
        } else {
            // Quality mode - crop to a 9:16 or 16:9 aspect ratio
            // Determine if effective rotation is sideways
            boolean sourceWide = Math.abs(sourceTexMatrix[0]) < 0.5f;
            boolean baseAligned = needsReset || Math.abs(baseMatrix[0]) > 0.5f;
            boolean crossed = sourceWide == baseAligned;

            int contentW = crossed ? previewHeight : previewWidth;
            int contentH = crossed ? previewWidth : previewHeight;
            lastMaskWidth = contentW;
            lastMaskHeight = contentH;

            // Target aspect: 9:16 for portrait, 16:9 for landscape
            float targetAspect = contentH >= contentW ? 0.5625f : 1.7777778f;
            float cropW, cropH;
            if (contentW / (float) contentH > targetAspect) {
                // Crop left/right
                cropW = targetAspect * contentH;
                cropH = contentH;
            } else {
                // Crop top/bottom
                cropW = contentW;
                cropH = contentW / targetAspect;
            }
            ku = cropW / contentW;
            kv = cropH / contentH;
            // The crop window is centred, with equal margins on both sides.
            u0 = (1f - ku) * 0.5f;
            v0 = 0.5f * (1f - kv);

            // Compute offscreen texture dimensions based on quality
            float scale = Math.min(1.0f, quality / Math.min(cropW, cropH));
            // & ~1 forces even sizes and 96 is the floor per side. The floor can break the exact
            // aspect ratio for tiny crops.
            dw = Math.max(Math.round(cropW * scale) & ~1, 96);
            dh = Math.max(Math.round(cropH * scale) & ~1, 96);
        }

        // === Check if dimensions changed (recreate FBOs if so) ===
        boolean reuse = fboReady && dw == frameWidth && dh == frameHeight;

        faceHighlighter.valid = false;
        faceHighlighter.count = 0;
        this.cropOffsetX = u0;
        this.cropOffsetY = v0;
        this.cropRightInset = 1f - ku;
        this.cropBottomInset = 1f - kv;

        // Set projection
        CropRect projection = config.projection;
        projection.offsetU = u0;
        projection.offsetV = v0;
        projection.scaleU = ku;
        projection.scaleV = kv;

        uploadModelMatrix(u0, v0, ku, kv);

        // === Early exit if dimensions unchanged ===
        if (reuse) {
            // Just reset ring state and log
            for (int i = 0; i < 9; i++) fenceTimes[i] = -1L;
            ringIndex = 0;
            if (label == null) label = "unset(portrait-front)";
            if (!needsReset) IoUtils.format(new Object[]{baseMatrix[0], baseMatrix[4], baseMatrix[1], baseMatrix[5]}, 4, "[%.0f %.0f; %.0f %.0f]");
            label.toString();
            return;
        }

        // === Recreate FBOs ===
        if (fboReady) {
            // Collect all framebuffers and textures
            int[] allTexs = new int[14];
            int[] allFbos = new int[14];
            allTexs[0] = fallbackTexture; allFbos[0] = fallbackFbo;
            allTexs[1] = guidedTexture; allFbos[1] = statsFbo;
            allTexs[2] = halfTexture; allFbos[2] = halfFramebuffer;
            allTexs[3] = compositeTexture; allFbos[3] = compositeFbo;
            allTexs[4] = finalTexture; allFbos[4] = finalFbo;
            for (int i = 0; i < 9; i++) {
                allTexs[5 + i] = frameTextures[i];
                allFbos[5 + i] = frameFramebuffers[i];
            }
            GLES20.glDeleteFramebuffers(14, allFbos, 0);
            GLES20.glDeleteTextures(14, allTexs, 0);
            GLES20.glDeleteFramebuffers(2, colorBuffer, 0);
            GLES20.glDeleteTextures(2, pixelBuffer, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{mainFramebuffer}, 0);
            GLES20.glDeleteTextures(2, blurTextures, 0);
            faceLocked = false;
        }

        frameWidth = dw;
        frameHeight = dh;
        // Half-resolution for stats computation
        int maxDim = Math.max(dw, Math.max(dh, 2));
        config.faceSizePx = maxDim;
        // Caps the longer half-resolution side at about 400 px, and at most half the frame size.
        double statsScale = Math.min(0.5, 400.0 / maxDim);
        halfWidth = Math.max((int) (frameWidth * statsScale) & ~1, 96);
        halfHeight = Math.max((int) (frameHeight * statsScale) & ~1, 96);
        // Quarter of the half resolution
        statsWidth = Math.max(halfWidth / 4 & ~1, 32);
        statsHeight = Math.max(halfHeight / 4 & ~1, 32);
        // Create offscreen FBO at full crop resolution
        fallbackTexture = GlUtils.createTexture(frameWidth, frameHeight);
        fallbackFbo = GlUtils.createFramebuffer(fallbackTexture);

        // Set up the frame FBO ring
        for (int i = 0; i < 9; i++) {
            frameTextures[i] = GlUtils.createTexture(frameWidth, frameHeight);
            frameFramebuffers[i] = GlUtils.createFramebuffer(frameTextures[i]);
            fenceTimes[i] = -1L;
        }
        ringIndex = 0;

        // Set up stats-resolution FBO
        guidedTexture = GlUtils.createTexture(statsWidth, statsHeight);
        statsFbo = GlUtils.createFramebuffer(guidedTexture);

        // Set up half-resolution FBO for half-res pass
        halfTexture = GlUtils.createTexture(halfWidth, halfHeight);
        halfFramebuffer = GlUtils.createFramebuffer(halfTexture);

        // Set up two FBOs at half of the half resolution
        blurWidth = Math.max(halfWidth / 2 & ~1, 32);
        blurHeight = Math.max(halfHeight / 2 & ~1, 32);
        for (int i = 0; i < 2; i++) {
            pixelBuffer[i] = GlUtils.createTexture(blurWidth, blurHeight);
            colorBuffer[i] = GlUtils.createFramebuffer(pixelBuffer[i]);
        }
        // Two half-resolution textures for the spot stats FBO
        for (int i = 0; i < 2; i++) {
            blurTextures[i] = GlUtils.createTexture(halfWidth, halfHeight);
        }

        // Spot stats FBO rendering into both textures
        GLES20.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mainFramebuffer = GlUtils.createFramebuffer(blurTextures[0]));
        GLES20.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT1, GLES30.GL_TEXTURE_2D, blurTextures[1], 0);
        GLES30.glDrawBuffers(2, new int[]{GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_COLOR_ATTACHMENT1}, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER);
        // On failure the method returns with the framebuffer still bound. The composite and final
        // targets are not created, and fboReady is not set here.
        if (status != GLES30.GL_FRAMEBUFFER_COMPLETE) {
            AssetErrors.report("spot stats FBO incomplete");
            return;
        }
        GLES20.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Set up composite FBO
        compositeFbo = GlUtils.createFramebuffer(compositeTexture = GlUtils.createTexture(frameWidth, frameHeight));
        // Set up final FBO
        finalFbo = GlUtils.createFramebuffer(finalTexture = GlUtils.createTexture(frameWidth, frameHeight));

        // Set only after every target exists. A later call uses it to decide whether to delete
        // before recreating.
        fboReady = true;

        // Log layout info
        String layout2 = "crop(u0=%.4f v0=%.4f ku=%.4f kv=%.4f) half="
                + halfWidth + "x" + halfHeight
                + " stats=" + statsWidth + "x" + statsHeight
                + " ";
        IoUtils.format(new Object[]{u0, v0, ku, kv}, 4, layout2);
        if (label == null) label = "unset(portrait-front)";
        if (!needsReset) IoUtils.format(new Object[]{baseMatrix[0], baseMatrix[4], baseMatrix[1], baseMatrix[5]}, 4, "[%.0f %.0f; %.0f %.0f]");
        label.toString();
    }

    /**
     * Returns the ring slot with the earliest timestamp after the given time that lies within
     * the budget, or -1 if there is none.
     */
    public final int findNearestSpot(long deadline) {
        // Finds the slot whose timestamp is strictly after deadline, less than budgetNs past it,
        // and the smallest such. Returns -1 when none qualifies.
        long maxFenceTime = budgetNs;
        int bestSlot = -1;
        long bestFence = Long.MAX_VALUE;

        for (int i = 0; i < 9; i++) {
            long fence = fenceTimes[i];
            // -1 marks an empty ring slot. Ties keep the lower index, because the comparison uses
            // a strict <.
            if (fence >= 0 && fence > deadline &&
                fence - deadline < maxFenceTime &&
                fence < bestFence) {
                bestSlot = i;
                bestFence = fence;
            }
        }
        return bestSlot;
    }

}
