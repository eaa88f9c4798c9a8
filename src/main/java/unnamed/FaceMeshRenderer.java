/*
 * Projects tracked face landmarks into a box fitted around the face oval and draws the mesh, with
 * depth testing and back-face culling, into an offscreen target. It then exposes that texture and
 * the layer textures to a second shader program through uniforms. setLayers uploads the layer
 * bitmaps, drawFaceMesh refills the vertices and face box each frame and draws, and bindTextures
 * is called afterwards with the effect program. The dirty flag links them. setLayers clears it,
 * drawFaceMesh sets it after a draw and clears it when nothing needs drawing, and bindTextures
 * exposes layers and face UV only while it is set.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.List;

/**
 * Renders the face mesh into a 512x512 framebuffer texture and binds it, together with up to
 * four layer textures, for the effect shader.
 *
 * The CPU-side per-frame arrays ({@code vertexData}, the scratch arrays and the bbox/transform
 * rect) are allocated once in the constructor; each frame writes them in place and uploads the
 * vertices with one {@code glBufferSubData}.
 */
public final class FaceMeshRenderer {
    public final FaceUvMesh mesh;

    /**
     * x, y and z for each of 468 landmarks, so 468 × 3 = 1404 floats. x and y are relative to the
     * face box and z is depth divided by frame width.
     */
    public final float[] vertexData;
    /**
     * Direct native-order buffer of 5616 bytes, which is 1404 floats × 4 bytes, used as the source
     * for glBufferSubData.
     */
    public final FloatBuffer vertexFloatBuffer;

    /**
     * Face box as {centerX, centerY, halfWidth, halfHeight} in projected coordinates. It starts
     * centered at 0.5 with 0.001 half-extents and is overwritten by each drawFaceMesh that gets
     * past the frame-size check.
     */
    public final float[] transformRect;

    /**
     * Number of filled slots in the layer arrays, 0 to 4.
     */
    public int layerCount;
    /**
     * GL texture names per slot; 0 marks an empty slot.
     */
    public final int[] layerTextures;

    /**
     * Bitmap widths, used by bindTextures to pick each layer's mip level.
     */
    public final int[] layerWidths;

    /**
     * Index into normal, multiply, overlay, soft-light as set in setLayers.
     */
    public final int[] layerBlendModes;
    public final float[] layerOpacities;
    public List<FaceLayer> layers;

    /**
     * Program whose uniform locations are currently cached; passing a different handle to
     * bindTextures triggers a fresh lookup.
     */
    public int programId;
    /**
     * Program used to draw the mesh itself, unlike programId, which is the effect program.
     */
    public int program;
    public int positionAttrib;
    public int uvAttrib;
    public int vertexBufferId;
    public int uvBufferId;
    public int indexBufferId;
    public int framebuffer;
    public int depthBuffer;
    public int textureId;
    public int blankTexture;
    public int faceUvTexLocation;
    public int faceUvRectLocation;
    public int layerCountLocation;
    public int hasFaceUvLocation;
    public final int[] layerTexLocations;
    public int layerBlendLocation;
    public int layerOpacityLocation;
    public int layerLodLocation;
    /**
     * True once the mesh has been drawn into textureId since the last setLayers or empty frame.
     */
    public boolean dirty;

    public final MeshScratch scratchArrays;

    /**
     * Optionally deletes the previous layer textures, resets every slot to 0 and clears dirty, so
     * bindTextures shows no layers until the next draw. The list is stored even if no textures are
     * then uploaded. In that case layerCount stays 0. A null list throws at getClass.
     */
    public final void setLayers(List<FaceLayer> list, boolean deleteOld) {
        list.getClass();
        int[] iArr = this.layerTextures;
        if (deleteOld) {
            for (int i = 0; i < this.layerCount; i++) {
                int i2 = iArr[i];
                if (i2 != 0) {
                    GLES20.glDeleteTextures(1, new int[]{i2}, 0);
                }
            }
        }
        java.util.Arrays.fill(iArr, 0);
        this.layerCount = 0;
        this.dirty = false;
        this.layers = list;
        // Nothing is uploaded when any layer bitmap has already been recycled.
        for (FaceLayer layer : list) {
            if (layer.bitmap.isRecycled()) {
                return;
            }
        }
        List blendNames = kotlin.collections.CollectionsKt.listOf(new String[]{"normal", "multiply", "overlay", "soft-light"});
        // Only the first four layers get slots; with six layers, the last two are ignored.
        Iterator it = kotlin.collections.CollectionsKt.take(list, 4).iterator();
        int i3 = 0;
        while (it.hasNext()) {
            FaceLayer layer = (FaceLayer) it.next();
            int i4 = i3 + 1;
            int[] iArr2 = new int[1];
            GLES20.glGenTextures(1, iArr2, 0);
            int i5 = iArr2[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i5);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, layer.bitmap, 0);
            // Mipmaps are built because bindTextures sets an explicit level of detail per layer,
            // and the min filter samples between mip levels.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            iArr[i3] = i5;
            this.layerWidths[i3] = layer.bitmap.getWidth();
            // An unknown name such as "screen" gives -1 and falls back to 0, normal.
            int indexOf = blendNames.indexOf(layer.blendMode);
            if (indexOf < 0) {
                indexOf = 0;
            }
            this.layerBlendModes[i3] = indexOf;
            this.layerOpacities[i3] = kotlin.ranges.RangesKt.coerceIn(layer.opacity, 0.0f, 1.0f);
            // The count grows only after a slot is fully written, so it always equals the number
            // of uploaded textures.
            this.layerCount = i4;
            i3 = i4;
        }
    }

    /**
     * Every uniform and attribute location starts at -1, which GL ignores in glUniform calls until
     * bindTextures looks them up.
     */
    public FaceMeshRenderer(FaceUvMesh mesh) {
        this.mesh = mesh;
        this.positionAttrib = -1;
        this.uvAttrib = -1;
        this.vertexData = new float[1404];
        FloatBuffer asFloatBuffer = ByteBuffer.allocateDirect(5616).order(ByteOrder.nativeOrder()).asFloatBuffer();
        asFloatBuffer.getClass();
        this.vertexFloatBuffer = asFloatBuffer;
        this.scratchArrays = new MeshScratch();
        this.transformRect = new float[]{0.5f, 0.5f, 0.001f, 0.001f};
        this.layerTextures = new int[4];
        this.layerWidths = new int[4];
        this.layerBlendModes = new int[4];
        this.layerOpacities = new float[4];
        this.faceUvTexLocation = -1;
        this.faceUvRectLocation = -1;
        this.layerCountLocation = -1;
        this.hasFaceUvLocation = -1;
        int[] iArr = new int[4];
        for (int i = 0; i < 4; i++) {
            iArr[i] = -1;
        }
        this.layerTexLocations = iArr;
        this.layerBlendLocation = -1;
        this.layerOpacityLocation = -1;
        this.layerLodLocation = -1;
    }

    /**
     * Binds the mesh texture to unit 6 and layer slots 0 to 3 to units 7 to 10. Empty or unexposed
     * slots get blankTexture. It then sets the count, blend, opacity, rect and LOD uniforms. When
     * dirty is false, no layers are exposed even if textures exist.
     */
    public final void bindTextures(int progHandle, int modelMaskScale, boolean hasModelMask) {
        int max;
        if (this.programId != progHandle) {
            this.programId = progHandle;
            this.faceUvTexLocation = GLES20.glGetUniformLocation(progHandle, "uFaceUvTex");
            this.faceUvRectLocation = GLES20.glGetUniformLocation(progHandle, "uFaceUvRect");
            this.layerCountLocation = GLES20.glGetUniformLocation(progHandle, "uLayerCount");
            this.hasFaceUvLocation = GLES20.glGetUniformLocation(progHandle, "uHasFaceUv");
            for (int i2 = 0; i2 < 4; i2++) {
                this.layerTexLocations[i2] = GLES20.glGetUniformLocation(progHandle, "uLayer" + i2);
            }
            this.layerBlendLocation = GLES20.glGetUniformLocation(progHandle, "uLayerBlend");
            this.layerOpacityLocation = GLES20.glGetUniformLocation(progHandle, "uLayerOpacity");
            this.layerLodLocation = GLES20.glGetUniformLocation(progHandle, "uLayerLod");
        }
        if (this.dirty) {
            max = this.layerCount;
        } else {
            max = 0;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glUniform1i(this.faceUvTexLocation, 6);
        float[] fArr = this.transformRect;
        // Face width in projected units is 2 × halfWidth with the 1.05 padding removed, times
        // modelMaskScale, and at least 1. For example, halfWidth 100 and scale 1 give 200 / 1.05 ≈
        // 190.5.
        float max2 = Math.max(((fArr[2] * (float) 2) / 1.05f) * modelMaskScale, 1.0f);
        float f = 0.0f;
        float f2 = 0.0f;
        float f3 = 0.0f;
        float f4 = 0.0f;
        int[] iArr = this.layerTexLocations;
        for (int i3 = 0; i3 < 4; i3++) {
            GLES20.glActiveTexture(i3 + GLES20.GL_TEXTURE7);
            int texture;
            if (i3 < max) {
                texture = this.layerTextures[i3];
            } else {
                texture = this.blankTexture;
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(iArr[i3], i3 + 7);
            if (i3 < max) {
                // The mip level is log2 of layer width × 0.98 over face width, floored at 0. For a
                // 1024-wide layer and the face width of 190.5: 1003.5 / 190.5 ≈ 5.27, and log2
                // gives ≈ 2.4. With the initial box, the width clamps to 1, which gives ≈ 9.97.
                float max3 = Math.max(
                        0.0f, (float) (Math.log(((double) this.layerWidths[i3]) * 0.98d / ((double) max2)) / Math.log(2.0d)));
                if (i3 == 0) {
                    f = max3;
                } else if (i3 == 1) {
                    f2 = max3;
                } else if (i3 == 2) {
                    f3 = max3;
                } else {
                    f4 = max3;
                }
            }
        }
        GLES20.glUniform1i(this.layerCountLocation, max);
        // Face UV is reported only after a draw, and only when there are layers or the caller has
        // a model mask.
        GLES20.glUniform1i(this.hasFaceUvLocation, (this.dirty && (this.layerCount > 0 || hasModelMask)) ? 1 : 0);
        GLES20.glUniform4f(this.faceUvRectLocation, fArr[0], fArr[1], fArr[2], fArr[3]);
        GLES20.glUniform4i(this.layerBlendLocation, this.layerBlendModes[0], this.layerBlendModes[1], this.layerBlendModes[2], this.layerBlendModes[3]);
        GLES20.glUniform4f(this.layerOpacityLocation, this.layerOpacities[0], this.layerOpacities[1], this.layerOpacities[2], this.layerOpacities[3]);
        GLES20.glUniform4f(this.layerLodLocation, f, f2, f3, f4);
        // Leaves unit 5 active, so later texture binds by the caller do not replace the textures
        // on units 6 to 10.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
    }

    /**
     * positions must hold at least 1404 floats: x, y, z for each of 468 landmarks. If the frame
     * width or height is not positive, the method returns without drawing and leaves dirty
     * unchanged.
     */
    public final void drawFaceMesh(FaceTracker faceTracker, float[] positions, boolean includeMask, boolean includeHighlights) {
        Boolean valueOf;
        int i;
        faceTracker.getClass();
        if (this.layerCount == 0 && !includeMask && !includeHighlights) {
            // With nothing to show, dirty is cleared so bindTextures reports no face UV or layers
            // for this frame.
            this.dirty = false;
            return;
        }
        FaceUvMesh mesh = this.mesh;
        float[] fArr = this.vertexData;
        float[] fArr2 = this.transformRect;
        MeshScratch config = this.scratchArrays;
        float f = faceTracker.frameWidthF;
        if (!(f <= 0.0f) && !(faceTracker.frameHeightF <= 0.0f)) {
            float f2 = faceTracker.frameWidthF;
            float f3 = faceTracker.frameHeightF;
            boolean z2 = faceTracker.mirrored;
            int i2 = faceTracker.rotation;
            float f4 = faceTracker.cropOffset;
            float f5 = faceTracker.sourceWidth;
            ZoomState cropRect = faceTracker.filter;
            short[] sArr = mesh.triangles;
            cropRect.getClass();
            float[] fArr3 = (float[]) config.first;
            float[] fArr4 = (float[]) config.third;
            float[] fArr5 = (float[]) config.second;
            for (int i3 = 0; i3 < 468; i3++) {
                // projectLandmark writes the landmark's projected x and y into fArr3[0] and
                // fArr3[1]. They are then copied into the per-landmark x array fArr5 and y array
                // fArr4.
                LandmarkIndex.projectLandmark(positions, i3, f2, f3, z2, i2, f4, f5, fArr3, cropRect);
                fArr5[i3] = fArr3[0];
                fArr4[i3] = fArr3[1];
            }
            int[] iArr = LandmarkIndex.OVAL;
            float f6 = Float.POSITIVE_INFINITY;
            float f7 = Float.POSITIVE_INFINITY;
            float f8 = Float.NEGATIVE_INFINITY;
            float f9 = Float.NEGATIVE_INFINITY;
            // The face box comes only from the first 36 indices of LandmarkIndex.OVAL, not from
            // all landmarks.
            for (int i4 = 0; i4 < 36; i4++) {
                int i5 = iArr[i4];
                float f10 = fArr5[i5];
                float f11 = fArr4[i5];
                if (f10 < f6) {
                    f6 = f10;
                }
                if (f10 > f8) {
                    f8 = f10;
                }
                if (f11 < f7) {
                    f7 = f11;
                }
                if (f11 > f9) {
                    f9 = f11;
                }
            }
            float f12 = (f6 + f8) * 0.5f;
            float f13 = (f7 + f9) * 0.5f;
            // Half-extents are padded by 5% and floored at 0.001, which also keeps the divisions
            // below nonzero. For example, oval x from 100 to 300 gives center 200 and half-width
            // 105.
            float max = Math.max((f8 - f6) * 0.5f * 1.05f, 0.001f);
            float max2 = Math.max((f9 - f7) * 0.5f * 1.05f, 0.001f);
            fArr2[0] = f12;
            fArr2[1] = f13;
            fArr2[2] = max;
            fArr2[3] = max2;
            for (int i6 = 0; i6 < 468; i6++) {
                int i7 = i6 * 3;
                // A landmark at x 300 with center 200 and half-width 105 maps to 100 / 105 ≈
                // 0.952, so the padding keeps oval points inside -1 to 1.
                fArr[i7] = (fArr5[i6] - f12) / max;
                fArr[i7 + 1] = (fArr4[i6] - f13) / max2;
                int i8 = i7 + 2;
                fArr[i8] = kotlin.ranges.RangesKt.coerceIn(positions[i8] / f2, -1.0f, 1.0f);
            }
            // Signed area of the projected triangles decides the winding order.
            double d = 0.0d;
            for (int i9 = 0; i9 < sArr.length; i9 += 3) {
                int i10 = sArr[i9] * 3;
                int i11 = sArr[i9 + 1] * 3;
                int i12 = sArr[i9 + 2] * 3;
                float f14 = fArr[i11];
                float f15 = fArr[i10];
                float f16 = fArr[i12 + 1];
                float f17 = fArr[i10 + 1];
                // Each term is the cross product (b − a) × (c − a) of one triangle, twice its
                // signed area. A positive sum means counter-clockwise triangles outweigh clockwise
                // ones.
                d += (double) (f14 - f15) * (f16 - f17) - (double) (fArr[i11 + 1] - f17) * (fArr[i12] - f15);
            }
            valueOf = Boolean.valueOf(d > 0.0d);
        } else {
            valueOf = null;
        }
        if (valueOf == null) {
            return;
        }
        FloatBuffer floatBuffer = this.vertexFloatBuffer;
        ((Buffer) floatBuffer).position(0);
        floatBuffer.put(fArr);
        ((Buffer) floatBuffer).position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        GLES20.glViewport(0, 0, 512, 512);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClearDepthf(1.0f);
        // Depth is cleared to 1.0 and tested with GL_LESS, so where parts of the mesh overlap, the
        // nearer triangles win.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.program);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
        // Overwrites 1404 × 4 = 5616 bytes at offset 0, so the buffer's storage must be at least
        // that large.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, fArr.length * 4, floatBuffer);
        boolean booleanValue = valueOf.booleanValue();
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        GLES20.glVertexAttribPointer(this.positionAttrib, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.uvBufferId);
        GLES20.glEnableVertexAttribArray(this.uvAttrib);
        GLES20.glVertexAttribPointer(this.uvAttrib, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBufferId);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LESS);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        if (booleanValue) {
            // GL_CCW (2305) or GL_CW (2304) makes the majority winding the front face. Culling
            // back faces then drops the triangles wound the other way.
            i = 2305;
        } else {
            i = 2304;
        }
        GLES20.glFrontFace(i);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.mesh.triangles.length, GLES20.GL_UNSIGNED_SHORT, 0);
        // Culling, depth testing, attribute arrays and buffer bindings are reset so later draws do
        // not inherit them.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisableVertexAttribArray(this.positionAttrib);
        GLES20.glDisableVertexAttribArray(this.uvAttrib);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // Tells bindTextures that textureId now holds this frame's mesh.
        this.dirty = true;
    }

    public final float[] getTransformRect() {
        // Returns the live array that each drawFaceMesh overwrites, not a copy.
        return this.transformRect;
    }

    public final List<FaceLayer> getLayers() {
        return this.layers;
    }

    public final int getTextureId() {
        return this.textureId;
    }
}
