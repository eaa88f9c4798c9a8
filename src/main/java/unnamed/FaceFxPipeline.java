package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class FaceFxPipeline implements Processor {

    // ================= FIELDS =================

    public static final int[] FACE_OVAL_INDICES = {
        205, 425, 234, 454, 10, 152, 33, 7, 163, 144, 145, 153, 154, 155, 133,
        173, 157, 158, 159, 160, 161, 246, 263, 249, 390, 373, 374, 380, 381,
        382, 362, 398, 384, 385, 386, 387, 388, 466, 78, 95, 88, 178, 87, 14,
        317, 402, 318, 324, 308, 415, 310, 311, 312, 13, 82, 81, 80, 191
    };

    /**
     * Holds pixel landmarks as a float[] (x at 2i, y at 2i+1) for distance, analyzeFrame and
     * extractRegionColor, the fragment LazySource for fragmentSource, the transport name String
     * for build, and the FixedSurface installed by createSessionSetup.
     */
    public Object scratchPoints;
    /**
     * Holds the vertex LazySource in programFor, the int[] ARGB scratch buffer (at least 4096
     * entries) in extractRegionColor, an Integer in build, the monitor guarding the session sets,
     * and a HashSet of PermissionClient.
     */
    public Object hosts;
    /**
     * Holds the int[] of linked program ids per key (0 means none yet), the int[] gray scratch
     * buffer, an EventPayload, the UseCaseSettings, or the LinkedHashSet of open sessions.
     */
    public Object slots;
    /**
     * Holds the boolean[] of per-key link failures, the int[] luma histogram (indexed by luma, so
     * it must cover 0..255), the Long eventMillis, or the Size of the session surface.
     */
    public Object flags;
    /**
     * Holds the PendingProgram[] per key, the float[4] {lum, R, G, B} result of
     * extractRegionColor, the Long uptimeMillis, or the LinkedHashSet of closing sessions.
     */
    public Object cache;
    /**
     * Holds the long[] of link start times per key, the float[2] result of transformUv, the
     * metadata HashMap, or the current CloseableErrorListener.
     */
    public Object outputs;

    // ================= HELPERS =================

    /** 像素距离 */
    public float distance(int a, int b) {
        // Returns the Euclidean pixel distance between two converted landmarks. It is only
        // meaningful after analyzeFrame has scaled landmarks into scratchPoints; for example,
        // points (0,0) and (3,4) give 5.
        float[] pts = (float[]) scratchPoints;
        float dx = pts[a * 2]     - pts[b * 2];
        float dy = pts[a * 2 + 1] - pts[b * 2 + 1];
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * Returns a program id, or 0 while the program is unavailable. The key indexes slots, flags,
     * cache and outputs, so those arrays must be longer than the largest key; bits up to 0x1000
     * are used, so all 13 bits set need 8192 entries.
     */
    public int programFor(int key, boolean allowAsync) {
        long[] startTimes = (long[]) this.outputs;
        PendingProgram[] pending = (PendingProgram[]) this.cache;
        int program = ((int[]) this.slots)[key];
        // The flag makes a failed key return 0 on every later call without trying to link it
        // again.
        if (program == 0 && !((boolean[]) this.flags)[key]) {
            // A link started earlier in async mode is polled here without blocking.
            PendingProgram link = pending[key];
            if (link != null) {
                int[] status = new int[1];
                // 0x91B1: GL_COMPLETION_STATUS_KHR
                GLES20.glGetProgramiv(link.program, 37297, status, 0);
                // While the link is incomplete the pending entry is kept, so the next call polls
                // again.
                if (status[0] != 0) {
                    // The entry is cleared before finishLink, so a throwing finish is not polled
                    // again; markLinkFailed then blocks retries.
                    pending[key] = null;
                    try {
                        int linked = ShaderPrograms.finishLink(link);
                        // Elapsed time is measured from the start stored when the link went
                        // pending, so it covers the whole async wait.
                        markLinked(key, linked, startTimes[key], "parallel");
                        return linked;
                    } catch (Exception ex) {
                        markLinkFailed(key, startTimes[key], ex);
                        return 0;
                    }
                }
                return 0;
            }
            long t0 = SystemClock.elapsedRealtime();
            LazySource vertexSource = (LazySource) this.hosts;
            try {
                // With allowAsync false the link runs at once and blocks until the program is
                // ready or fails.
                if (!allowAsync) {
                    String vs = (String) vertexSource.get();
                    // Bit 0x80 swaps the vertex header for one with an extra define. An unchanged
                    // result means no matching header was found, and the exception thrown here is
                    // caught below and marks the key as failed.
                    if ((key & 0x80) != 0) {
                        String patched = ShaderHeaders.replaceVersion(vs, "#version 300 es\n#define GRAVIX_FOUND_VS 1\n");
                        if (patched.equals(vs)) {
                            throw new IllegalStateException("GRAVIX_FOUND_VS: vertex shader does not start with #version 300 es");
                        }
                        vs = patched;
                    }
                    int linked = ShaderPrograms.link(vs, fragmentSource(key));
                    markLinked(key, linked, t0, "sync");
                    return linked;
                }
                String vs = (String) vertexSource.get();
                if ((key & 0x80) != 0) {
                    String patched = ShaderHeaders.replaceVersion(vs, "#version 300 es\n#define GRAVIX_FOUND_VS 1\n");
                    if (patched.equals(vs)) {
                        throw new IllegalStateException("GRAVIX_FOUND_VS: vertex shader does not start with #version 300 es");
                    }
                    vs = patched;
                }
                // Returns an Integer program id when the program is ready; anything else is
                // treated as a pending link to poll later.
                Object result = ShaderPrograms.linkCached(vs, fragmentSource(key));
                if (result instanceof Integer) {
                    int linked = ((Number) result).intValue();
                    markLinked(key, linked, t0, "cache");
                    return linked;
                }
                // 链接仍在进行中，下次调用时再查询完成状态
                ((Object[]) pending)[key] = result;
                // The start time is kept so the later poll can report the total link time.
                startTimes[key] = t0;
                return 0;
            } catch (Exception ex) {
                // Every failure, including a missing header, is recorded once and never retried
                // for this key.
                markLinkFailed(key, t0, ex);
                return 0;
            }
        }
        return program;
    }

    public String fragmentSource(int key) {
        // Reads the fragment LazySource from scratchPoints and turns the bits of key into
        // preprocessor defines. For example, key 0x0A05 gives GRAVIX_TRIM, GRAVIX_FX_ZONE,
        // GRAVIX_FX_FOUND, GRAVIX_SPOT_PROBE 2 and GRAVIX_SKIN_PROBE 1.
        String s = (String) ((LazySource) scratchPoints).get();
        // The transform runs on the raw source, before any define is inserted.
        if ((key & 0x20) != 0) {
            s = ShaderPrograms.transformSource(s);
        }
        // GRAVIX_TRIM is always defined, whatever the key.
        StringBuilder builder = new StringBuilder("#define GRAVIX_TRIM 1\n");
        if ((key & 0x10) != 0) {
            builder.append("#define GRAVIX_LAYERS 1\n");
        }
        if ((key & 1) != 0) {
            builder.append("#define GRAVIX_FX_ZONE 1\n");
        }
        if ((key & 2) != 0) {
            builder.append("#define GRAVIX_FX_SPOT 1\n");
        }
        if ((key & 4) != 0) {
            builder.append("#define GRAVIX_FX_FOUND 1\n");
        }
        if ((key & 8) != 0) {
            builder.append("#define GRAVIX_FX_EYE 1\n");
        }
        if ((key & 0x40) != 0) {
            builder.append("#define GRAVIX_BV3 1\n");
        }
        if ((key & 0x80) != 0) {
            builder.append("#define GRAVIX_FOUND_VS 1\n");
        }
        // If both 0x200 and 0x100 are set, only probe level 2 is emitted.
        if ((key & 0x200) != 0) {
            builder.append("#define GRAVIX_SPOT_PROBE 2\n");
        } else if ((key & 0x100) != 0) {
            builder.append("#define GRAVIX_SPOT_PROBE 1\n");
        }
        if ((key & 0x400) != 0) {
            builder.append("#define GRAVIX_SKIN_NOSKIP 1\n");
        }
        // Bits 11 and 12 form a two-bit level from 0 to 3; for example, 0x1800 gives 3.
        int skinProbe = (key & 0x1800) >> 11;
        if (skinProbe != 0) {
            builder.append("#define GRAVIX_SKIN_PROBE " + skinProbe + "\n");
        }
        // The defines go right after the version line because replaceVersion swaps the header. An
        // unchanged string means there was no such header, and null is returned after the warning.
        String patched = ShaderHeaders.replaceVersion(s, "#version 300 es\n".concat(builder.toString()));
        if (!patched.equals(s)) {
            return patched;
        }
        Assertions.warn("GRAVIX_FX: shader does not start with #version 300 es");
        return null;
    }

    /** UV 坐标按旋转角变换 */
    public void transformUv(float srcX, float srcY, int rotDeg) {
        // Writes the rotated UV into the float[2] held in outputs. The angle is normalised first,
        // so -90 becomes ((-90 % 360) + 360) % 360 = 270. Angles that are not multiples of 90
        // leave the point unchanged, and at 90 the point (0.2, 0.7) maps to (0.3, 0.2).
        float[] dst = (float[]) outputs;
        int rot = ((rotDeg % 360) + 360) % 360;
        switch (rot) {
            case 90:  dst[0] = 1f - srcY;  dst[1] = srcX;        break;
            case 180: dst[0] = 1f - srcX;  dst[1] = 1f - srcY;   break;
            case 270: dst[0] = srcY;       dst[1] = 1f - srcX;    break;
            default:  dst[0] = srcX;       dst[1] = srcY;         break;
        }
    }

    public void markLinked(int key, int program, long t0, String mode) {
        ((int[]) slots)[key] = program;
        long ms = SystemClock.elapsedRealtime() - t0;
        StringBuilder sb = new StringBuilder("FACEFX_LINK key=");
        sb.append(key).append(" ms=").append(ms);
        sb.append(" status=ok ").append(mode);
    }

    public void analyzeFrame(int width, int height, DrawState frameBuf, float[] landmarks,
                                       float[] origRect, int rotation, float faceScore, FrameInput result) {
        // cache is filled by extractRegionColor, scratchPoints needs at least 116 floats for 58
        // landmarks, and outputs receives each transformUv result.
        float[] regionColor = (float[]) this.cache;
        float[] lmPx = (float[]) this.scratchPoints;
        float[] rBuf = (float[]) this.outputs;

        // The 32 x 24 grid gives 768 samples for the frame statistics.
        final int GW = 32, GH = 24;
        int[] hist = result.histogram;
        Arrays.fill(hist, 0);

        long sum = 0;
        float srSum = 0, sgSum = 0, sbSum = 0;
        int midGray = 0;
        final int MID_LO = 30, MID_HI = 226;
        final float SAT_MAX = 0.15f;
        // A rectangle counts as a face only if right > left and bottom > top; otherwise the
        // histogram and faceCount stay zero.
        boolean hasFace = (origRect != null && origRect[2] > origRect[0] && origRect[3] > origRect[1]);
        int faceFrameCount = 0;
        float fMinX = 0, fMaxX = 0;
        float fMinY = 0, fMaxY = 0;
        if (hasFace) {
            fMinX = Float.MAX_VALUE;
            fMaxX = -Float.MAX_VALUE;
            fMinY = Float.MAX_VALUE;
            fMaxY = -Float.MAX_VALUE;
            // All four corners pass through the rotation and their bounds are kept: bit 0 of ci
            // picks left or right, and ci < 2 picks top.
            for (int ci = 0; ci < 4; ci++) {
                float frameX = ((ci & 1) == 0) ? origRect[0] : origRect[2];
                float frameY = (ci < 2) ? origRect[1] : origRect[3];
                transformUv(frameX, frameY, rotation);
                fMinX = Math.min(fMinX, rBuf[0]);
                fMaxX = Math.max(fMaxX, rBuf[0]);
                fMinY = Math.min(fMinY, rBuf[1]);
                fMaxY = Math.max(fMaxY, rBuf[1]);
            }
        }
        final float FM = 0.05f;
        for (int gy = 0; gy < GH; gy++) {
            for (int gx = 0; gx < GW; gx++) {
                // Samples are taken at cell centres; with width 640, gx 0 gives x = 10 and gx 31
                // gives 63*640/64 = 630.
                int px = (gx * 2 + 1) * width / (GW * 2);
                int py = (gy * 2 + 1) * height / (GH * 2);
                int argb = frameBuf.pixelAt(px, py);
                int srcR = (argb >> 16) & 0xFF, srcG = (argb >> 8) & 0xFF, srcB = argb & 0xFF;
                int gray = GfxSchemaLoader.rgbToLuma(srcR, srcG, srcB);
                sum += gray;
                if (hasFace) {
                    // The sample is normalised and rotated into the same space as the face bounds
                    // before it is compared with them.
                    float nx = (float) px / width, ny = (float) py / height;
                    transformUv(nx, ny, rotation);
                    float sx = rBuf[0], sy = rBuf[1];
                    // The box is widened by 0.05 on the left, right and top and by 0.1 below.
                    boolean inBbox = (sx >= fMinX - FM && sx <= fMaxX + FM
                            && sy >= fMinY - FM && sy <= fMaxY + 0.1f);
                    // 人脸框内的采样点不参与任何统计
                    if (inBbox) continue;
                    // Samples are histogrammed if they lie beside the box within a band that
                    // starts 30% of the box height above its top and ends at its bottom, or
                    // anywhere above the widened top. Samples inside the box were already added to
                    // sum, so only the mid-gray stats skip them.
                    if ((sx < fMinX - FM || sx > fMaxX + FM) && sy >= fMinY - 0.3f * (fMaxY - fMinY) && sy <= fMaxY
                                ||  sy < fMinY - FM) {
                        hist[gray]++;
                        faceFrameCount++;
                    }
                }
                int mx = Math.max(srcR, Math.max(srcG, srcB));
                int mn = Math.min(srcR, Math.min(srcG, srcB));
                // A sample counts as near-neutral mid-gray if its luma is in [30, 226) and its
                // channel spread is at most 15% of its max; (100, 110, 105) has spread 10 ≤ 16.5,
                // so it counts.
                if (gray >= MID_LO && gray < MID_HI && (mx - mn) <= mx * SAT_MAX) {
                    srSum += srcR;
                    sgSum += srcG;
                    sbSum += srcB;
                    midGray++;
                }
            }
        }

        result.faceCount = faceFrameCount;
        result.luma = sum / (float) (GW * GH);
        result.sumR = srSum;
        result.sumG = sgSum;
        result.sumB = sbSum;
        result.pixelCount = midGray;
        result.score = faceScore;
        // The value -1 marks a luma that was not measured this frame.
        result.faceLuma = -1;
        result.noseSpan = 0;
        result.skinLuma = -1;
        result.foreheadLuma = -1;
        result.chinLuma = -1;

        // An 8 x 8 grid covers the middle of the unrotated face box, with centres from 0.2375 to
        // 0.7625 of its width and height; points outside the frame are skipped.
        final float GRID = 0.60f, MARGIN = 0.2f;
        if (hasFace && landmarks != null) {
            int gsum = 0, sc = 0;
            for (int gy = 0; gy < 8; gy++) {
                for (int gx = 0; gx < 8; gx++) {
                    int px = (int) ((((gx + 0.5f) * GRID / 8.0f + MARGIN) * (origRect[2] - origRect[0]) + origRect[0]) * width);
                    int py = (int) ((((gy + 0.5f) * GRID / 8.0f + MARGIN) * (origRect[3] - origRect[1]) + origRect[1]) * height);
                    if (px < 0 || px >= width || py < 0 || py >= height) continue;
                    int argb = frameBuf.pixelAt(px, py);
                    gsum += GfxSchemaLoader.rgbToLuma((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
                    sc++;
                }
            }
            // faceLuma is set only if at least 16 of the 64 points landed inside the frame.
            if (sc >= 16) {
                result.faceLuma = (float) gsum / sc;
            }

            final int LM_COUNT = 58;
            for (int i = 0; i < LM_COUNT; i++) {
                // Normalised landmarks are scaled to pixels here, so distance and
                // extractRegionColor work in pixel units.
                lmPx[i * 2]     = landmarks[i * 2]     * width;
                lmPx[i * 2 + 1] = landmarks[i * 2 + 1] * height;
            }
            float spanNose = distance(2, 3);
            result.noseSpan = spanNose;

            final float FRONTALITY_MAX = 0.18f;
            final float PROFILE_CHIN_MIN = 0.05f;

            float cr = 0, cg = 0, cb = 0;
            int nc = 0;
            final float PATCH_RATIO = 0.06f, PATCH_MIN = 1.5f;
            // The patch radius is 6% of noseSpan, but never below 1.5 px; a span of 100 gives 6
            // px.
            float r = Math.max(PATCH_MIN, spanNose * PATCH_RATIO);
            // Pixels are pooled from circular patches around landmarks 0 and 1. Each patch's
            // square bounds are padded by one pixel, clipped to the frame, then filtered by the
            // circle test.
            for (int i = 0; i < 2; i++) {
                float cx = lmPx[i * 2], cy = lmPx[i * 2 + 1];
                int py0 = Math.max(0, (int) (cy - r) - 1);
                int py1 = Math.min(height - 1, (int) (cy + r) + 1);
                for (int py = py0; py <= py1; py++) {
                    int px0 = Math.max(0, (int) (cx - r) - 1);
                    int px1 = Math.min(width - 1, (int) (cx + r) + 1);
                    for (int px = px0; px <= px1; px++) {
                        float dx = px - cx, dy = py - cy;
                        if (dy * dy + dx * dx > r * r) continue;
                        int argb = frameBuf.pixelAt(px, py);
                        cr += (argb >> 16) & 0xFF;
                        cg += (argb >> 8) & 0xFF;
                        cb += argb & 0xFF;
                        nc++;
                    }
                }
            }
            if (nc >= 4) {
                result.meanR = cr / nc;
                result.meanG = cg / nc;
                result.meanB = cb / nc;
                result.skinLuma = GfxSchemaLoader.rgbToLuma(
                        Math.round((float) result.meanR), Math.round((float) result.meanG), Math.round((float) result.meanB));
            }

            // Two 16-point polygons, starting at landmarks 6 and 22, are tried. Each is skipped if
            // its ratio eyeD / ref is below 0.18, and ref is floored at 1e-6 so the division never
            // hits zero.
            for (int ri = 0; ri < 2; ri++) {
                float eyeD, ref;
                int startIdx;
                if (ri == 0) {
                    eyeD = distance(18, 10);
                    ref = Math.max(distance(6, 14), 1e-6f);
                    startIdx = 6;
                } else {
                    eyeD = distance(34, 26);
                    ref = Math.max(distance(22, 30), 1e-6f);
                    startIdx = 22;
                }
                if (eyeD / ref < FRONTALITY_MAX) {
                    continue;
                }
                if (!extractRegionColor(width, height, frameBuf, startIdx, 16)) continue;
                float br = regionColor[0];
                // foreheadLuma starts at -1, so the first region that succeeds always wins and a
                // brighter one replaces it.
                if (br > result.foreheadLuma) {
                    result.foreheadLuma = br;
                    result.foreheadR = regionColor[1];
                    result.foreheadG = regionColor[2];
                    result.foreheadB = regionColor[3];
                }
            }
            // The chin polygon uses landmarks 38 to 57, the last 20 converted. It is measured only
            // if the ratio reaches 0.05.
            if (distance(53, 43) / Math.max(distance(4, 5), 1e-6f) >= PROFILE_CHIN_MIN) {
                if (extractRegionColor(width, height, frameBuf, 38, 20)) result.chinLuma = regionColor[0];
            }
        }
    }

    public void markLinkFailed(int key, long t0, Exception _e) {
        ((boolean[]) flags)[key] = true;
        long ms = SystemClock.elapsedRealtime() - t0;
        String err = _e.getMessage();
        StringBuilder sb = new StringBuilder("FACEFX_LINK key=");
        sb.append(key).append(" ms=").append(ms);
        sb.append(" status=failed ").append(err);

    }

    public boolean extractRegionColor(int width, int height, DrawState frameBuf, int loopIdx, int dsSize) {
        // Collects the frame pixels inside the polygon of landmarks loopIdx to loopIdx+dsSize-1,
        // keeps the brightest 30% of them, and averages the near-neutral ones into cache. It
        // returns false if too few pixels qualify.
        int[] grayBuf = (int[]) this.slots;
        int[] argbBuf = (int[]) this.hosts;
        float[] colorOut = (float[]) this.cache;
        int[] histBuf = (int[]) this.flags;
        float lmPxBuf[] = (float[]) scratchPoints;

        int polyEnd = loopIdx + dsSize;
        float bboxX0 = Float.MAX_VALUE, bboxY0 = Float.MAX_VALUE;
        float bboxX1 = -Float.MAX_VALUE, bboxY1 = -Float.MAX_VALUE;
        for (int di = loopIdx; di < polyEnd; di++) {
            bboxX0 = Math.min(bboxX0, lmPxBuf[di * 2]);
            bboxX1 = Math.max(bboxX1, lmPxBuf[di * 2]);
            bboxY0 = Math.min(bboxY0, lmPxBuf[di * 2 + 1]);
            bboxY1 = Math.max(bboxY1, lmPxBuf[di * 2 + 1]);
        }

        int pc = 0;
        Arrays.fill(histBuf, 0);
        // The scan covers the polygon's bounding box plus one pixel on the far sides, clipped to
        // the frame.
        for (int py = Math.max(0, (int)bboxY0); py <= Math.min(height - 1, (int)bboxY1 + 1); py++) {
            for (int px = Math.max(0, (int)bboxX0); px <= Math.min(width - 1, (int)bboxX1 + 1); px++) {
                // This break leaves only the inner loop; each later row breaks at once, so at most
                // 4096 pixels are collected.
                if (pc >= 4096) break;
                // Inline point-in-polygon ray casting
                float fx = px, fy = py;
                int inside = 0;
                for (int a = loopIdx, b = polyEnd - 1; a < polyEnd; b = a++) {
                    float ax = lmPxBuf[a * 2], ay = lmPxBuf[a * 2 + 1];
                    float bx = lmPxBuf[b * 2], by = lmPxBuf[b * 2 + 1];
                    // Even-odd ray casting flips inside at each edge crossing. The y-straddle test
                    // ensures by != ay before the division.
                    if ((ay > fy) != (by > fy) && fx < (fy - ay) * (bx - ax) / (by - ay) + ax) inside ^= 1;
                }
                if (inside == 0) continue;
                int argb = frameBuf.pixelAt(px, py);
                int gray = GfxSchemaLoader.rgbToLuma((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
                argbBuf[pc] = argb;
                grayBuf[pc] = gray;
                histBuf[gray]++;
                pc++;
            }
        }
        if (pc < 6) return false;

        // histBuf[256] → 找 70 百分位亮度阈值；hc 为严格高于阈值的像素数
        int targetCount = Math.max(6, Math.round(pc * 0.30f));
        int hc = 0;
        int thr = 255;
        while (thr > 0) {
            int next = histBuf[thr] + hc;
            if (next >= targetCount) break;
            thr--;
            hc = next;
        }
        int remaining = targetCount - hc;

        // 平均 RGB（只取最亮 ~30% 像素）
        float avgR = 0, avgG = 0, avgB = 0;
        int valid = 0;
        for (int i = 0; i < pc; i++) {
            int gi = grayBuf[i];
            // Pixels above thr always pass. At thr, only the first remaining pixels in buffer
            // order pass, and the short-circuit means remaining is decremented only for those.
            if (gi < thr || (gi == thr && remaining-- <= 0)) continue;
            int argb = argbBuf[i];
            int sr = (argb >> 16) & 0xFF, sg = (argb >> 8) & 0xFF, sb = argb & 0xFF;
            int mx = Math.max(sr, Math.max(sg, sb));
            int mn = Math.min(sr, Math.min(sg, sb));
            // Pixels whose channel spread exceeds 25% of their max are dropped; max(mx, 1) keeps
            // the bound positive for black.
            if ((mx - mn) > Math.max(mx, 1) * 0.25f) continue;
            avgR += sr;
            avgG += sg;
            avgB += sb;
            valid++;
        }
        // At least 6 bright, near-neutral pixels are needed, or cache is left as it was.
        if (valid < 6) return false;

        // colorOut[0..3] = {lum, R, G, B}
        colorOut[1] = avgR / valid;
        colorOut[2] = avgG / valid;
        colorOut[3] = avgB / valid;
        // Luma is computed from the rounded channel averages, matching how skinLuma is derived.
        colorOut[0] = GfxSchemaLoader.rgbToLuma(
                Math.round(colorOut[1]),
                Math.round(colorOut[2]),
                Math.round(colorOut[3]));
        return true;
    }

    public void putMetadata(String key, String value) {
        // When the map is null the value is dropped and only a warning is issued.
        HashMap metadata = (HashMap) this.outputs;
        if (metadata != null) {
            metadata.put(key, value);
            return;
        }
        Assertions.warn("Property \"autoMetadata\" has not been set");
    }

    public EventRecord build() {
        // Collects the label of each null required field; for example, null scratchPoints and
        // flags give " transportName eventMillis". hosts is not checked, so a null Integer passes
        // through.
        String missing;
        if (scratchPoints == null) {
            missing = " transportName";
        } else {
            missing = "";
        }
        if (slots == null) {
            missing = missing.concat(" encodedPayload");
        }
        if (flags == null) {
            missing = missing.concat(" eventMillis");
        }
        if (cache == null) {
            missing = missing.concat(" uptimeMillis");
        }
        if (outputs == null) {
            missing = missing.concat(" autoMetadata");
        }
        if (missing.isEmpty()) {
            return new EventRecord((String) scratchPoints, (Integer) hosts, (EventPayload) slots, (Long) flags,
                    (Long) cache, (HashMap) outputs);
        }
        // On any missing property, null is returned instead of a record.
        Assertions.warn("Missing required properties:".concat(missing));
        return null;
    }

    public SessionSetup createSessionSetup() {
        SurfaceTexture texture = new SurfaceTexture(0);
        // The texture buffer takes the size from flags, and the same Size is handed to the
        // builder.
        Size size = (Size) this.flags;
        texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        Surface surface = new Surface(texture);
        SessionSetupBuilder builder = SessionSetupBuilder.createFrom((UseCaseSettings) slots, size);
        builder.captureConfig.templateType = 1;
        ManagedSurface managed = new FixedSurface(surface);
        // This replaces whatever scratchPoints held before with the new surface.
        scratchPoints = managed;
        FutureResult termination = FutureUtils.nonCancelling(managed.terminationFuture);
        // 表面终止后释放 Surface 与 SurfaceTexture
        TaskRunnable release = new TaskRunnable(surface, texture, 23, false);
        DirectExecutor executor = FutureUtils.directExecutor();
        termination.addListener(new ListenerTask(termination, release), executor);
        builder.addSurface((FixedSurface) scratchPoints, RangeSpec.DEFAULT, -1);
        CloseableErrorListener previous = (CloseableErrorListener) this.outputs;
        // Any previous listener is closed first, so only the newest one stays attached.
        if (previous != null) {
            previous.close();
        }
        CloseableErrorListener listener = new CloseableErrorListener(new ErrorCallback(this, 2));
        this.outputs = listener;
        builder.errorListener = listener;
        return builder.build();
    }

    /** 关闭列表中排在 target 之前的所有会话 */
    public void closeSessionsBefore(TrackedSession target) {
        // Works on a snapshot of open sessions followed by closing ones. Every session before
        // target is closed in that order, and if target is absent, all of them are.
        ArrayList sessions = allSessions();
        int size = sessions.size();
        int index = 0;
        while (index < size) {
            Object o = sessions.get(index);
            index++;
            TrackedSession session = (TrackedSession) o;
            if (session == target) {
                break;
            }
            // The held list is cleared under the session lock, so a second pass does not close the
            // surfaces again; onClosed runs after the lock is released.
            synchronized (session.lock) {
                List surfaces = session.heldSurfaces;
                if (surfaces != null) {
                    for (ManagedSurface held : (List<ManagedSurface>) surfaces) {
                        held.close();
                    }
                    session.heldSurfaces = null;
                }
            }
            session.stateCallback.onClosed();
        }
    }

    public ArrayList openSessions() {
        // Returns a copy made under the hosts monitor, so callers can iterate it while the set
        // changes.
        synchronized (hosts) {
            return new ArrayList<>((LinkedHashSet) slots);
        }
    }

    public ArrayList allSessions() {
        ArrayList list;
        // The nested lock on the same monitor is reentrant, so both sets are copied in one
        // consistent snapshot.
        synchronized (hosts) {
            list = new ArrayList<>();
            list.addAll(openSessions());
            ArrayList closing;
            synchronized (hosts) {
                closing = new ArrayList<>((LinkedHashSet) cache);
            }
            list.addAll(closing);
        }
        return list;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every client is visited, and a client with a null host throws before the request code is
        // even checked.
        Iterator iterator = ((HashSet) hosts).iterator();
        boolean handled = false;
        while (iterator.hasNext()) {
            PermissionClient client = (PermissionClient) iterator.next();
            PermissionHost host = client.host;
            if (host == null) {
                throw new IllegalStateException("lateinit property host has not been initialized");
            }
            // Only this request code is handled. The callback gets true only when the first grant
            // result is 0 (granted), and it is cleared so it fires at most once.
            if (requestCode == 28504) {
                PermissionCallback callback = host.pendingCallback;
                if (callback != null) {
                    callback.onResult(grantResults.length != 0 && grantResults[0] == 0);
                }
                host.pendingCallback = null;
                handled = true;
            }
        }
        return handled;
    }
}
