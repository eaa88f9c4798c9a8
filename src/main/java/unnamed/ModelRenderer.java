/*
 * Draws a posed 3D model over a camera frame into an offscreen color texture and returns that
 * texture. render copies the caller's framebuffer color into its own framebuffer and turns 468
 * face landmarks into camera-space vertices. It then fills depth with the face mesh and an
 * occluder mesh, so model parts behind the head are hidden. Next it draws flat-colored primitives
 * and advances each animated instance: it samples channels, builds node and joint matrices, and
 * copies morph weights into primitives. Material primitives are then drawn in an opaque pass
 * followed by a blended pass. updateModelView fills modelViewMatrix, render multiplies it into
 * mvpMatrix and uploadMatrices reads both, so programs, buffers and uniform maps must be set up
 * before render runs with the GL context current.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ModelRenderer {
    /**
     * Visibility flag per primitive groupId, checked by isHidden and hasVisiblePrimitives. Null
     * shows everything, and a groupId at or past the array's length also counts as visible.
     */
    public boolean[] visibleNodes;
    /**
     * Model-space landmark triples, 468 of them. They are used in place of the screen landmarks
     * passed to render when useLandmarks is set and this array is non-null.
     */
    public float[] landmarks;
    public boolean useLandmarks;
    /**
     * Offset that render computes on each call: clamped to [-8, 0] when fitToFace is set and the
     * fit succeeds, zero otherwise. uploadMatrices scales it by each primitive's depthFactor.
     */
    public double depthBias;
    public boolean fitToFace;
    /**
     * Untextured program used for the depth prepass and for flat-colored primitives;
     * positionLocation, colorLocation and mvpLocation belong to it.
     */
    public int program;
    /**
     * Offscreen framebuffer with colorTexture and depthRenderbuffer attached; zero means none
     * exists, which makes render build one.
     */
    public int framebuffer;
    public int colorTexture;
    public int depthRenderbuffer;
    /**
     * Size the attachments were allocated at; render rebuilds them when the requested size
     * differs.
     */
    public int framebufferWidth;
    public int framebufferHeight;
    /**
     * GL buffer that receives landmarkVertices on every depth prepass through glBufferSubData, so
     * it must already have storage for at least 1404 floats.
     */
    public int landmarkVertexBuffer;
    public int landmarkIndexBuffer;
    /**
     * Number of unsigned short indices drawn from landmarkIndexBuffer.
     */
    public int landmarkIndexCount;
    public int texturedProgram;
    /**
     * Attribute locations for the textured program in the interleaved 32-byte layout: a vec3 at
     * offset 0, a vec3 at 12 and a vec2 at 24.
     */
    public final int texturedAttribs[];
    public int skinProgram;
    /**
     * Attribute locations for the skinned program in the 64-byte layout: vec3, vec3 and vec2 as in
     * the textured layout, then two vec4 at offsets 32 and 48.
     */
    public final int skinAttribs[] = new int[5];
    /**
     * Three floats that updateModelView uses as an offset scaled by (1 - alpha), and that setModel
     * uses as the position of the new instance.
     */
    public final float tint[] = new float[3];
    public int positionLocation;
    public int colorLocation;
    public int mvpLocation;
    /**
     * Maps a uniform name to its location as a Number. render unboxes each lookup without
     * checking, so every name it asks for must be present; the same holds for skinUniforms.
     */
    public final HashMap texturedUniforms;
    public final HashMap skinUniforms = new HashMap();
    /**
     * Occluder mesh drawn into depth during the prepass with the model's matrix; meshIndexCount
     * unsigned short indices.
     */
    public int meshVertexBuffer;
    public int meshIndexBuffer;
    public int meshIndexCount;
    /**
     * Animated instances of the model as PathBufferSet objects; setModel replaces this with one
     * instance or an empty list.
     */
    public List nodes;
    /**
     * Primitives without a material go to the flat pass. Those with a material go to the textured
     * pass when pathBuffers is null and to the skinned pass otherwise.
     */
    public List primitives;
    /**
     * Animation clock set through setTime; render wraps it for root instances and clamps it for
     * the others.
     */
    public double time;
    /**
     * Alpha for the model-view used only during the depth prepass; the color passes use 1.
     */
    public float globalOpacity;
    /**
     * Texture bound to unit 1 for skinned primitives whose morphTextureId is zero.
     */
    public int defaultTexture;
    /**
     * When false, neither the face mesh nor the occluder mesh writes depth.
     */
    public boolean depthPrepass;
    /**
     * When non-null, overrides sampled blend values: each slot whose shapeIndices entry is
     * non-negative takes morphWeights at that index.
     */
    public double morphWeights[];
    public final float[] projectionMatrix;
    public final float[] modelViewMatrix;
    public final float[] mvpMatrix;
    /**
     * 468 landmarks times three coordinates, rewritten by render on every call.
     */
    public final float[] landmarkVertices;
    public final FloatBuffer vertexBuffer;
    /**
     * Copies of mvpMatrix and modelViewMatrix that uploadMatrices shifts, so the shared matrices
     * stay unchanged for the next primitive.
     */
    public final float[] tempMvpMatrix;
    public final float[] tempModelViewMatrix;
    /**
     * Three projected points of the fitting anchor (origin, +x and +y) as pixel x,y pairs at
     * indices 0-1, 2-3 and 4-5.
     */
    public final double[] solverBuffer;

    /**
     * Starts with no instances or primitives, full opacity and the depth prepass on; GL object ids
     * stay zero until they are created.
     */
    public ModelRenderer() {
        this.nodes = kotlin.collections.CollectionsKt.emptyList();
        this.texturedAttribs = new int[3];
        this.texturedUniforms = new HashMap();
        this.primitives = kotlin.collections.CollectionsKt.emptyList();
        this.globalOpacity = 1.0f;
        this.depthPrepass = true;
        this.projectionMatrix = new float[16];
        this.modelViewMatrix = new float[16];
        this.mvpMatrix = new float[16];
        this.landmarkVertices = new float[1404];
        // Staging buffer for landmarkVertices: 1404 floats times 4 bytes is 5616, direct and in
        // native byte order as GL uploads need.
        FloatBuffer asFloatBuffer = ByteBuffer.allocateDirect(5616).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer = asFloatBuffer;
        this.tempMvpMatrix = new float[16];
        this.tempModelViewMatrix = new float[16];
        this.solverBuffer = new double[6];
    }

    /**
     * Multiplies two column-major 4x4 matrices, with lhs applied after rhs, and writes the
     * product to out. out must not be the same array as either input, because entries are
     * written while the inputs are still being read.
     */
    public static void multiplyMatrices(float[] lhs, float[] rhs, float[] out) {
        for (int i = 0; i < 4; i++) {
            for (int i2 = 0; i2 < 4; i2++) {
                float f = 0.0f;
                for (int i3 = 0; i3 < 4; i3++) {
                    // Entry (row i2, column i) of out is row i2 of lhs dotted with column i of
                    // rhs. For example, out[12] sums lhs[0], lhs[4], lhs[8] and lhs[12], each
                    // times the matching entry of rhs[12..15].
                    f += lhs[(i3 * 4) + i2] * rhs[(i * 4) + i3];
                }
                out[(i * 4) + i2] = f;
            }
        }
    }

    /**
     * Creates an RGBA32F texture of width by height texels from data, which needs width*height*4
     * floats. Filtering is nearest and wrapping is clamped, so every texel is fetched exactly as
     * stored rather than blended with its neighbours.
     */
    public static int createFloatTexture(int width, int height, float[] data) {
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        int textureId = textureIds[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Each RGBA float texel is 16 bytes, so every row already meets a 4-byte unpack alignment.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES30.GL_RGBA32F, width, height, 0, GLES20.GL_RGBA, GLES20.GL_FLOAT, RenderUtils.toFloatBuffer(data));
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textureId;
    }

    /**
     * Renders one frame. fb is the framebuffer whose color fills the background, landmarks holds
     * at least 468 x,y,z pixel triples, and mirror flips the image horizontally. Returns
     * colorTexture, which the next call overwrites.
     */
    public final int render(int fb, int widthPixels, int heightPixels, PoseEstimator pose, float[] landmarks, boolean mirror) {
        // Dereferences pose and landmarks first, so a null argument throws before any GL state
        // changes.
        pose.getClass();
        double[] translation = pose.translation;
        double[] rotation = pose.rotation;
        landmarks.getClass();
        // Rebuilds the attachments on the first call, after releaseFramebuffer, or when the frame
        // size changes; releaseFramebuffer deletes the old objects first.
        if (widthPixels != this.framebufferWidth || heightPixels != this.framebufferHeight || this.framebuffer == 0) {
            releaseFramebuffer();
            int[] intArray = new int[1];
            GLES20.glGenTextures(1, intArray, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.colorTexture = intArray[0]);
            // Passing null data allocates RGBA8 storage without uploading pixels; the blit fills
            // it later.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES30.GL_RGBA8, widthPixels, heightPixels, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glGenRenderbuffers(1, intArray, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.depthRenderbuffer = intArray[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT24, widthPixels, heightPixels);
            GLES20.glGenFramebuffers(1, intArray, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer = intArray[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.colorTexture, 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.depthRenderbuffer);
            int glCheckFramebufferStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            // Any other status throws IllegalStateException naming the status in hexadecimal.
            // framebufferWidth is still zero then, so the next call releases the partial objects
            // and tries again.
            if (glCheckFramebufferStatus != 36053) {
                kotlin.text.CharsKt.checkRadix(16);
                String num = Integer.toString(glCheckFramebufferStatus, 16);
                throw new IllegalStateException("model3d FBO incomplete: 0x".concat(num).toString());
            }
            this.framebufferWidth = widthPixels;
            this.framebufferHeight = heightPixels;
        }
        float[] fArr = this.landmarks;
        float[] fArr2 = this.landmarkVertices;
        // Model-space path: each landmark is rotated by the rows of the row-major pose rotation
        // and combined with pose.scale through PoseMath.multiplyAddScale. It is then moved by
        // pose.translation.
        if (this.useLandmarks && fArr != null) {
            double d = pose.scale;
            for (int i = 0; i < 468; i++) {
                int i2 = i * 3;
                double d2 = fArr[i2];
                double d3 = fArr[i2 + 1];
                double d4 = (float) fArr[i2 + 2];
                fArr2[i2] = (float) (PoseMath.multiplyAddScale(rotation[2], d4, (rotation[1] * d3) + (rotation[0] * d2), d) + translation[0]);
                fArr2[i2 + 1] = (float) (PoseMath.multiplyAddScale(rotation[5], d4, (rotation[4] * d3) + (rotation[3] * d2), d) + translation[1]);
                fArr2[i2 + 2] = (float) (PoseMath.multiplyAddScale(rotation[8], d4, (d3 * rotation[7]) + (d2 * rotation[6]), d) + translation[2]);
            }
        } else {
            // Back-projection path. tan is the view height at unit distance for a 63-degree
            // vertical field of view, about 1.2256, and d6 is the matching width. For a 720x1280
            // frame, d6 is about 1.2256 * 720 / 1280 = 0.689.
            double tan = Math.tan(Math.toRadians(63.0d) / 2.0d) * 2.0d;
            double d5 = widthPixels;
            double d6 = tan * d5 / heightPixels;
            for (int i3 = 0; i3 < 468; i3++) {
                int i4 = i3 * 3;
                // x and y are centered, so a landmark at pixel (360, 640) of that frame maps to 0,
                // 0 before scaling by depth. y is flipped because pixel rows grow downward.
                double d7 = ((landmarks[i4] / widthPixels) * d6) - (d6 / 2.0d);
                float f = landmarks[i4 + 1] / heightPixels;
                // Depth comes from the landmark's z, measured in the same horizontal units,
                // shifted by pose.residual and divided by pose.sumNorm. The vertex goes to z =
                // -d8, in front of the camera while d8 is positive.
                double d8 = ((((landmarks[i4 + 2] / d5) * d6) - pose.residual) + 1.0d) / pose.sumNorm;
                fArr2[i4] = (float) (d7 * d8);
                fArr2[i4 + 1] = (float) ((((1.0d - f) * tan) - (tan / 2.0d)) * d8);
                fArr2[i4 + 2] = (float) -d8;
            }
        }
        // Focal term of the projection: the cotangent of half the 63-degree field, about 1.632.
        float tan2 = (float) (1.0d / Math.tan(Math.toRadians(63.0d) / 2.0d));
        float[] fArr3 = this.projectionMatrix;
        Arrays.fill(fArr3, 0, fArr3.length, 0.0f);
        // Dividing by width/height keeps pixels square; for 720x1280 this gives 1.632 / 0.5625,
        // about 2.90. Negating it mirrors x, which also reverses triangle winding on screen.
        fArr3[0] = (mirror ? -tan2 : tan2) / ((float) widthPixels / heightPixels);
        fArr3[5] = tan2;
        // Entry 11 set to -1 copies -z into w for the perspective divide; entries 10 and 14 map
        // depth with fixed constants.
        fArr3[10] = -1.002002f;
        fArr3[11] = -1.0f;
        fArr3[14] = -2.002002f;
        double bias = 0.0d;
        // The pixel focal length tan3 is (height / 2) / tan(31.5 degrees), so the projected anchor
        // points line up with what the projection matrix draws. bias stays zero unless all three
        // points project.
        if (this.fitToFace) {
            double d12 = heightPixels / 2.0d;
            double tan3 = d12 / Math.tan(Math.toRadians(31.5d));
            double d13 = pose.scale;
            int i5 = 0;
            while (true) {
                // i5 picks the point: 0 is the anchor itself, 1 adds one unit to x and 2 adds one
                // unit to y, each before rotation and scaling.
                if (i5 < 3) {
                    // Project the anchor origin and its unit x/y axes to pixels
                    double[] dArr = Corners.positions;
                    double d14 = d13;
                    double evaluate = PoseMath.multiplyAddScale(rotation[2], dArr[2], (rotation[1] * (dArr[1] + (i5 == 2 ? 1.0d : 0.0d))) + (rotation[0] * (dArr[0] + (i5 == 1 ? 1.0d : 0.0d))), d13) + translation[0];
                    double evaluate2 = PoseMath.multiplyAddScale(rotation[5], dArr[2], (rotation[4] * (dArr[1] + (i5 == 2 ? 1.0d : 0.0d))) + (rotation[3] * (dArr[0] + (i5 == 1 ? 1.0d : 0.0d))), d14) + translation[1];
                    double evaluate3 = PoseMath.multiplyAddScale(rotation[8], dArr[2], (rotation[7] * (dArr[1] + (i5 == 2 ? 1.0d : 0.0d))) + (rotation[6] * (dArr[0] + (i5 == 1 ? 1.0d : 0.0d))), d14) + translation[2];
                    // A point not in front of the camera (z not below -1e-6) would divide by zero
                    // or flip sign, so the loop stops with bias still zero.
                    if (!(evaluate3 < -1.0E-6d)) {
                        break;
                    }
                    double[] dArr2 = this.solverBuffer;
                    int i6 = i5 * 2;
                    // Perspective divide into pixels with the origin at the top-left: x runs
                    // rightward from the frame center, y downward from it.
                    dArr2[i6] = ((evaluate * tan3) / (-evaluate3)) + (widthPixels / 2.0d);
                    dArr2[i6 + 1] = d12 - ((evaluate2 * tan3) / (-evaluate3));
                    d13 = d14;
                    i5++;
                } else {
                    // Solve for the y-axis coefficient of the offset between landmarks 13 and 14 in the projected basis
                    double[] dArr3 = this.solverBuffer;
                    double d15 = dArr3[2] - dArr3[0];
                    double d16 = dArr3[3] - dArr3[1];
                    double d17 = (dArr3[4] - dArr3[0]) * d16;
                    double d18 = (dArr3[5] - dArr3[1]) * d15;
                    // Cramer's rule: the divisor is the cross product of the projected x and y
                    // axes, and the numerator is the cross product of the x axis with the landmark
                    // offset. When the axes are nearly parallel, bias stays zero.
                    if (Math.abs(d18 - d17) >= 1.0E-9d) {
                        double d19 = (d15 * (landmarks[43] - landmarks[40])) - (d16 * (landmarks[42] - landmarks[39]));
                        // Example: x axis (10, 0), y axis (0, -10) and offset (0, 20) give 10 * 20
                        // / (-100) = -2, which is kept. Results outside [-8, 0] are clamped to its
                        // ends.
                        bias = kotlin.ranges.RangesKt.coerceIn(d19 / (d18 - d17), -8.0d, 0.0d);
                    }
                    break;
                }
            }
        }
        // Written on every call, as zero when fitting is off or fails, so uploadMatrices never
        // sees the last frame's value.
        this.depthBias = bias;
        GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, fb);
        GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, this.framebuffer);
        // Copies the caller's color into this framebuffer so the model is drawn over the camera
        // frame. The source and destination rectangles match, so the nearest filter copies pixels
        // one to one.
        GLES30.glBlitFramebuffer(0, 0, widthPixels, heightPixels, 0, 0, widthPixels, heightPixels, GLES20.GL_COLOR_BUFFER_BIT, GLES20.GL_NEAREST);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        GLES20.glViewport(0, 0, widthPixels, heightPixels);
        GLES20.glClearDepthf(1.0f);
        // Only depth is cleared; clearing color would erase the copied frame.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LESS);
        GLES20.glDepthMask(true);
        GLES20.glUseProgram(this.program);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // The prepass writes depth only, so the face and occluder meshes hide model parts behind
        // them without appearing themselves.
        GLES20.glColorMask(false, false, false, false);
        if (this.depthPrepass) {
            // Landmark vertices are already in camera space, so the projection alone serves as the
            // MVP.
            GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, fArr3, 0);
            FloatBuffer floatBuffer = this.vertexBuffer;
            floatBuffer.position(0);
            floatBuffer.put(fArr2);
            floatBuffer.position(0);
            int i7 = this.landmarkVertexBuffer;
            // 1404 floats times 4 bytes, the full 5616 bytes of vertexBuffer.
            int length = fArr2.length * 4;
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, i7);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, length, floatBuffer);
            int i8 = this.landmarkIndexBuffer;
            int i9 = this.landmarkIndexCount;
            GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, i8);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, i9, GLES20.GL_UNSIGNED_SHORT, 0);
            float[] fArr4 = this.modelViewMatrix;
            // Fills modelViewMatrix, the array fArr4 names, using globalOpacity as alpha.
            updateModelView(pose, this.globalOpacity);
            float[] fArr5 = this.mvpMatrix;
            multiplyMatrices(fArr3, fArr4, fArr5);
            GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, fArr5, 0);
            int i10 = this.meshVertexBuffer;
            int i11 = this.meshIndexBuffer;
            int i12 = this.meshIndexCount;
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, i10);
            GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, i11);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, i12, GLES20.GL_UNSIGNED_SHORT, 0);
        }
        // From here on the model-view uses alpha 1, and mvpMatrix keeps this value for the
        // textured and skinned draws.
        GLES20.glColorMask(true, true, true, true);
        float[] fArr6 = this.modelViewMatrix;
        updateModelView(pose, 1.0f);
        float[] fArr7 = this.mvpMatrix;
        multiplyMatrices(fArr3, fArr6, fArr7);
        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, fArr7, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Color uses premultiplied blending (source plus destination times one minus source
        // alpha), while destination alpha stays unchanged.
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ZERO, GLES20.GL_ONE);
        // Flat pass: primitives without a material are drawn with position only and their color as
        // a uniform; hidden groups are skipped.
        for (MeshPrimitive meshPrimitive : (List<MeshPrimitive>) this.primitives) {
            if (meshPrimitive.material == null && !isHidden(meshPrimitive)) {
                int i13 = this.colorLocation;
                float[] fArr8 = meshPrimitive.color;
                GLES20.glUniform4f(i13, fArr8[0], fArr8[1], fArr8[2], fArr8[3]);
                int i14 = meshPrimitive.vertexBuffer;
                int i15 = meshPrimitive.indexBuffer;
                int i16 = meshPrimitive.indexCount;
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, i14);
                GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, i15);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, i16, GLES20.GL_UNSIGNED_SHORT, 0);
            }
        }
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        // Animation: for each instance, reset its working values, sample channels at the
        // instance's time, apply morph overrides, then build node matrices.
        if (hasNodes()) {
            int size = this.nodes.size();
            for (int i17 = 0; i17 < size; i17++) {
                PathBufferSet pathBufferSet = (PathBufferSet) this.nodes.get(i17);
                double d20 = this.time;
                double[] dArr4 = this.morphWeights;
                double[] dArr5 = pathBufferSet.jointData;
                ParsedModel animation = pathBufferSet.animation;
                double[] dArr6 = pathBufferSet.jointDataOut;
                double[] dArr7 = pathBufferSet.vertexValuesOut;
                // Copying the rest values first makes each frame start from the base pose, so a
                // value no channel covers stays at rest instead of keeping the last frame's.
                System.arraycopy(dArr5, 0, dArr6, 0, dArr6.length);
                System.arraycopy(pathBufferSet.vertexValues, 0, dArr7, 0, dArr7.length);
                int i18 = pathBufferSet.count;
                double min = 0.0d;
                // A negative count means no animation: time stays 0 and no channel is sampled. The
                // animation's weight acts as its length. A root instance wraps, so time 5.5 with
                // length 2 gives 1.5, and with a non-positive length it stays at 0. Any other
                // instance clamps, so 5.5 gives 2.
                if (i18 >= 0) {
                    double d21 = ((AnimationData) animation.animations.get(i18)).weight;
                    if (pathBufferSet.isRoot) {
                        if (d21 > 0.0d) {
                            min = d20 - (Math.floor(d20 / d21) * d21);
                        }
                    } else {
                        min = Math.min(Math.max(d20, 0.0d), d21);
                    }
                }
                if (i18 >= 0) {
                    ArrayList arrayList = ((AnimationData) animation.animations.get(i18)).values;
                    int size2 = arrayList.size();
                    for (int i19 = 0; i19 < size2; i19++) {
                        AnimationChannel animationChannel = (AnimationChannel) arrayList.get(i19);
                        int i20 = animationChannel.kind;
                        // Kind 3 writes blend values at the joint's vertexOffsets slot. The other
                        // kinds write into the node's 10-double record: kind 0 at 0 (translation),
                        // kind 1 at 3 (quaternion) and any other kind at 7 (scale), matching what
                        // the matrix build reads.
                        if (i20 == 3) {
                            BlendShapes.sample(animationChannel, min, dArr7, pathBufferSet.vertexOffsets[animationChannel.jointIndex]);
                        } else {
                            BlendShapes.sample(animationChannel, min, dArr6, (animationChannel.jointIndex * 10) + (i20 == 0 ? 0 : i20 == 1 ? 3 : 7));
                        }
                    }
                }
                if (dArr4 != null) {
                    int length2 = dArr7.length;
                    for (int i21 = 0; i21 < length2; i21++) {
                        // A negative shape index leaves that sampled value in place.
                        int i22 = pathBufferSet.shapeIndices[i21];
                        if (i22 >= 0) {
                            dArr7[i21] = dArr4[i22];
                        }
                    }
                }
                // Nodes are processed in list order, and a child reads its parent's entry in
                // localMatrices as already updated this frame. Parents must therefore come before
                // their children.
                int i23 = pathBufferSet.nodeCount;
                for (int i24 = 0; i24 < i23; i24++) {
                    ModelNode jointBinding = (ModelNode) animation.nodes.get(i24);
                    double[] dArr8;
                    // Animated nodes build their matrix in the shared scratch array; the others
                    // use the fixed matrix stored on the node.
                    if (pathBufferSet.hasJointData[i24]) {
                        // Local matrix from translation, rotation quaternion and scale
                        int base = i24 * 10;
                        double[] scratch = pathBufferSet.matrix;
                        double rx = dArr6[base + 3];
                        double ry = dArr6[base + 4];
                        double rz = dArr6[base + 5];
                        double rw = dArr6[base + 6];
                        // The quaternion is normalized before use; a zero-length one becomes the
                        // identity rotation.
                        double sqrt = Math.sqrt(rw * rw + (rz * rz + (ry * ry + rx * rx)));
                        double qx;
                        double qy;
                        double qz;
                        double qw;
                        if (sqrt > 0.0d) {
                            qx = rx / sqrt;
                            qy = ry / sqrt;
                            qz = rz / sqrt;
                            qw = rw / sqrt;
                        } else {
                            qw = 1.0d;
                            qx = 0.0d;
                            qy = 0.0d;
                            qz = 0.0d;
                        }
                        double sx = dArr6[base + 7];
                        double sy = dArr6[base + 8];
                        double sz = dArr6[base + 9];
                        double yy = qy * qy;
                        double zz = qz * qz;
                        // Column-major rotation times scale, with translation in entries 12-14.
                        // For the identity quaternion and scale (2, 2, 2), only entries 0, 5 and
                        // 10 are nonzero (each 2), plus entry 15 at 1.
                        scratch[0] = (1.0d - (yy + zz) * 2.0d) * sx;
                        double xy = qx * qy;
                        double zw = qz * qw;
                        scratch[1] = (xy + zw) * 2.0d * sx;
                        double xz = qx * qz;
                        double yw = qy * qw;
                        scratch[2] = (xz - yw) * 2.0d * sx;
                        scratch[3] = 0.0d;
                        scratch[4] = (xy - zw) * 2.0d * sy;
                        double xx = qx * qx;
                        scratch[5] = (1.0d - (xx + zz) * 2.0d) * sy;
                        double yz = qy * qz;
                        double xw = qx * qw;
                        scratch[6] = (yz + xw) * 2.0d * sy;
                        scratch[7] = 0.0d;
                        scratch[8] = (xz + yw) * 2.0d * sz;
                        scratch[9] = (yz - xw) * 2.0d * sz;
                        scratch[10] = (1.0d - (xx + yy) * 2.0d) * sz;
                        scratch[11] = 0.0d;
                        scratch[12] = dArr6[base];
                        scratch[13] = dArr6[base + 1];
                        scratch[14] = dArr6[base + 2];
                        scratch[15] = 1.0d;
                        dArr8 = pathBufferSet.matrix;
                    } else {
                        dArr8 = jointBinding.matrix;
                    }
                    int i25 = jointBinding.parent;
                    // localMatrices holds each node's matrix accumulated through its parents; a
                    // root node copies its own matrix.
                    if (i25 >= 0) {
                        double[] dArr9 = pathBufferSet.localMatrices;
                        BlendShapes.multiplyMatrix4(dArr9, i25 * 16, dArr8, 0, dArr9, i24 * 16);
                    } else {
                        System.arraycopy(dArr8, 0, pathBufferSet.localMatrices, i24 * 16, 16);
                    }
                    // Combines the instance's transform with the accumulated matrix into
                    // worldMatrices.
                    BlendShapes.multiplyMatrix4(pathBufferSet.transform, 0, pathBufferSet.localMatrices, i24 * 16, pathBufferSet.worldMatrices, i24 * 16);
                }
            }
            // For each primitive bound to an instance, prepares upload-ready joint matrices and
            // morph weights for the skinned pass.
            int size3 = this.primitives.size();
            for (int i26 = 0; i26 < size3; i26++) {
                MeshPrimitive meshPrimitive2 = (MeshPrimitive) this.primitives.get(i26);
                PathBufferSet pathBufferSet2 = meshPrimitive2.pathBuffers;
                if (pathBufferSet2 != null) {
                    int i27 = meshPrimitive2.nodeIndex;
                    float[] dArr10 = meshPrimitive2.jointMatrices;
                    SkinInfo skinInfo = (SkinInfo) pathBufferSet2.skinInfos.get(i27);
                    int i28 = skinInfo.morphIndex;
                    int length3 = 1;
                    // A negative morphIndex means the mesh is rigid, and it gets the one 3x4
                    // matrix of its node. Otherwise it gets one skinning matrix per target: the
                    // joint's world matrix times the inverse bind matrix stored in
                    // morphData.inverseBindMatrices.
                    if (i28 < 0) {
                        BlendShapes.toFloat3x4(pathBufferSet2.worldMatrices, skinInfo.matrixIndex * 16, dArr10, 0);
                    } else {
                        ModelSkin morphData = (ModelSkin) pathBufferSet2.animation.skins.get(i28);
                        int length4 = morphData.joints.length;
                        for (int i29 = 0; i29 < length4; i29++) {
                            double[] dArr11 = pathBufferSet2.worldMatrices;
                            double[] dArr12 = pathBufferSet2.tempMatrix;
                            int i30 = morphData.joints[i29] * 16;
                            float[] fArr9 = morphData.inverseBindMatrices;
                            int i31 = i29 * 16;
                            for (int i32 = 0; i32 < 4; i32++) {
                                for (int i33 = 0; i33 < 4; i33++) {
                                    double d22 = 0.0d;
                                    for (int i34 = 0; i34 < 4; i34++) {
                                        d22 += dArr11[(i34 * 4) + i30 + i33] * fArr9[(i32 * 4) + i31 + i34];
                                    }
                                    dArr12[(i32 * 4) + i33] = d22;
                                }
                            }
                            // Joint i29 takes 12 floats at i29 * 12, so jointMatrices needs room
                            // for 12 floats per joint.
                            BlendShapes.toFloat3x4(dArr12, 0, dArr10, i29 * 12);
                        }
                        length3 = morphData.joints.length;
                    }
                    // Used as the matrix count in the uJoints upload: 1 for a rigid mesh, the
                    // joint count for a skinned one.
                    meshPrimitive2.jointCount = length3;
                    float[] fArr10 = meshPrimitive2.morphWeights;
                    int[] iArr = pathBufferSet2.vertexOffsets;
                    int i35 = skinInfo.matrixIndex;
                    int i36 = iArr[i35];
                    // Weights are copied from vertexValuesOut starting at the node's offset, up to
                    // its vertex count, and the rest of the array is zeroed; a negative offset
                    // zeroes all of it. With 3 values and an 8-slot array, the result is w0, w1,
                    // w2 and then five zeros.
                    int i37 = i36 >= 0 ? pathBufferSet2.vertexCounts[i35] : 0;
                    int length5 = fArr10.length;
                    for (int i38 = 0; i38 < length5; i38++) {
                        fArr10[i38] = i38 < i37 ? (float) pathBufferSet2.vertexValuesOut[i36 + i38] : 0.0f;
                    }
                }
            }
        }
        // The textured and skinned passes run only when at least one primitive has a material.
        boolean hasMaterial = false;
        for (MeshPrimitive meshPrimitive : (List<MeshPrimitive>) this.primitives) {
            if (meshPrimitive.material != null) {
                hasMaterial = true;
                break;
            }
        }
        if (hasMaterial) {
            GLES20.glUseProgram(this.texturedProgram);
            Object obj = this.texturedUniforms.get("uMvp");
            GLES20.glUniformMatrix4fv(((Number) obj).intValue(), 1, false, fArr7, 0);
            Object obj2 = this.texturedUniforms.get("uModelView");
            GLES20.glUniformMatrix4fv(((Number) obj2).intValue(), 1, false, fArr6, 0);
            Object obj3 = this.texturedUniforms.get("uBaseTex");
            GLES20.glUniform1i(((Number) obj3).intValue(), 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            for (int i39 : this.texturedAttribs) {
                GLES20.glEnableVertexAttribArray(i39);
            }
            // Mirroring negates x in the projection, which reverses winding on screen, so the
            // front face flips with it to keep back-face culling on the intended side.
            GLES20.glFrontFace(mirror ? GLES20.GL_CW : GLES20.GL_CCW);
            int i40 = 0;
            // Pass 0 draws non-BLEND materials with depth writes. Pass 1 draws BLEND materials
            // with depth testing but no depth writes, after all other surfaces are in. Each
            // material primitive falls in exactly one pass.
            while (i40 < 2) {
                GLES20.glDepthMask(i40 == 0);
                for (MeshPrimitive meshPrimitive3 : (List<MeshPrimitive>) this.primitives) {
                    BlendSettings material = meshPrimitive3.material;
                    int i41 = meshPrimitive3.textureId;
                    if (material != null) {
                        String str = material.alphaMode;
                        // This pass takes only primitives with no pathBuffers; bound ones go to
                        // the skinned program below.
                        if (meshPrimitive3.pathBuffers == null && (kotlin.jvm.internal.Intrinsics.areEqual(str, "BLEND") == (i40 == 1)) && !isHidden(meshPrimitive3)) {
                            Object obj4 = this.texturedUniforms.get("uMvp");
                            int intValue = ((Number) obj4).intValue();
                            Object obj5 = this.texturedUniforms.get("uModelView");
                            uploadMatrices(meshPrimitive3, intValue, ((Number) obj5).intValue());
                            // invert turns culling off, so both sides of those faces are drawn.
                            if (material.invert) {
                                GLES20.glDisable(GLES20.GL_CULL_FACE);
                            } else {
                                GLES20.glEnable(GLES20.GL_CULL_FACE);
                                GLES20.glCullFace(GLES20.GL_BACK);
                            }
                            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshPrimitive3.vertexBuffer);
                            int[] iArr2 = this.texturedAttribs;
                            // 32-byte stride: 3 + 3 + 2 floats per vertex.
                            GLES20.glVertexAttribPointer(iArr2[0], 3, GLES20.GL_FLOAT, false, 32, 0);
                            GLES20.glVertexAttribPointer(iArr2[1], 3, GLES20.GL_FLOAT, false, 32, 12);
                            GLES20.glVertexAttribPointer(iArr2[2], 2, GLES20.GL_FLOAT, false, 32, 24);
                            double[] dArr13 = material.weights;
                            double[] dArr14 = material.offsets;
                            Object obj6 = this.texturedUniforms.get("uBaseColor");
                            GLES20.glUniform4f(((Number) obj6).intValue(), (float) dArr13[0], (float) dArr13[1], (float) dArr13[2], (float) dArr13[3]);
                            Object obj7 = this.texturedUniforms.get("uMetallic");
                            GLES20.glUniform1f(((Number) obj7).intValue(), (float) material.radius);
                            Object obj8 = this.texturedUniforms.get("uRoughness");
                            GLES20.glUniform1f(((Number) obj8).intValue(), (float) material.strength);
                            Object obj9 = this.texturedUniforms.get("uEmissive");
                            GLES20.glUniform3f(((Number) obj9).intValue(), (float) dArr14[0], (float) dArr14[1], (float) dArr14[2]);
                            Object obj10 = this.texturedUniforms.get("uAlphaMode");
                            // OPAQUE sends 0, MASK sends 1, and any other mode, BLEND included,
                            // sends 2.
                            GLES20.glUniform1f(((Number) obj10).intValue(), kotlin.jvm.internal.Intrinsics.areEqual(str, "OPAQUE") ? 0.0f : kotlin.jvm.internal.Intrinsics.areEqual(str, "MASK") ? 1.0f : 2.0f);
                            Object obj11 = this.texturedUniforms.get("uAlphaCutoff");
                            GLES20.glUniform1f(((Number) obj11).intValue(), (float) material.threshold);
                            Object obj12 = this.texturedUniforms.get("uOpacity");
                            GLES20.glUniform1f(((Number) obj12).intValue(), 1.0f);
                            Object obj13 = this.texturedUniforms.get("uHasBaseTex");
                            GLES20.glUniform1f(((Number) obj13).intValue(), i41 != 0 ? 1.0f : 0.0f);
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i41);
                            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, meshPrimitive3.indexBuffer);
                            // Material meshes use unsigned int indices, unlike the unsigned short
                            // indices of the prepass and flat pass.
                            GLES20.glDrawElements(GLES20.GL_TRIANGLES, meshPrimitive3.indexCount, GLES20.GL_UNSIGNED_INT, 0);
                        }
                    }
                }
                // The outer loop only looks for the first bound primitive that belongs to this
                // pass. When one is found, the skinned program is set up once, the inner loop
                // draws every matching primitive, and the search stops.
                if (hasNodes()) {
                    for (int i42 : this.texturedAttribs) {
                        GLES20.glDisableVertexAttribArray(i42);
                    }
                    int size4 = this.primitives.size();
                    int i43 = 0;
                    while (true) {
                        if (i43 >= size4) {
                            break;
                        }
                        MeshPrimitive meshPrimitive4 = (MeshPrimitive) this.primitives.get(i43);
                        BlendSettings material2 = meshPrimitive4.material;
                        // Same test as the inner loop, plus the non-null material check that the
                        // inner loop makes separately.
                        if (meshPrimitive4.pathBuffers != null && material2 != null && (kotlin.jvm.internal.Intrinsics.areEqual(material2.alphaMode, "BLEND") == (i40 == 1)) && !isHidden(meshPrimitive4)) {
                            GLES20.glUseProgram(this.skinProgram);
                            Object obj14 = this.skinUniforms.get("uMvp");
                            GLES20.glUniformMatrix4fv(((Number) obj14).intValue(), 1, false, fArr7, 0);
                            Object obj15 = this.skinUniforms.get("uModelView");
                            GLES20.glUniformMatrix4fv(((Number) obj15).intValue(), 1, false, fArr6, 0);
                            Object obj16 = this.skinUniforms.get("uBaseTex");
                            GLES20.glUniform1i(((Number) obj16).intValue(), 0);
                            Object obj17 = this.skinUniforms.get("uMorphTex");
                            GLES20.glUniform1i(((Number) obj17).intValue(), 1);
                            int[] iArr3 = this.skinAttribs;
                            for (int i44 : iArr3) {
                                GLES20.glEnableVertexAttribArray(i44);
                            }
                            GLES20.glFrontFace(mirror ? GLES20.GL_CW : GLES20.GL_CCW);
                            int size5 = this.primitives.size();
                            int i45 = 0;
                            while (true) {
                                if (i45 >= size5) {
                                    break;
                                }
                                MeshPrimitive meshPrimitive5 = (MeshPrimitive) this.primitives.get(i45);
                                BlendSettings material3 = meshPrimitive5.material;
                                int i46 = meshPrimitive5.textureId;
                                if (material3 != null) {
                                    String str2 = material3.alphaMode;
                                    if (meshPrimitive5.pathBuffers != null && (kotlin.jvm.internal.Intrinsics.areEqual(str2, "BLEND") == (i40 == 1)) && !isHidden(meshPrimitive5)) {
                                        Object obj18 = this.skinUniforms.get("uMvp");
                                        int intValue2 = ((Number) obj18).intValue();
                                        Object obj19 = this.skinUniforms.get("uModelView");
                                        uploadMatrices(meshPrimitive5, intValue2, ((Number) obj19).intValue());
                                        if (material3.invert) {
                                            GLES20.glDisable(GLES20.GL_CULL_FACE);
                                        } else {
                                            GLES20.glEnable(GLES20.GL_CULL_FACE);
                                            GLES20.glCullFace(GLES20.GL_BACK);
                                        }
                                        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshPrimitive5.vertexBuffer);
                                        int[] iArr4 = this.skinAttribs;
                                        // 64-byte stride: 3 + 3 + 2 + 4 + 4 floats per vertex.
                                        GLES20.glVertexAttribPointer(iArr4[0], 3, GLES20.GL_FLOAT, false, 64, 0);
                                        GLES20.glVertexAttribPointer(iArr4[1], 3, GLES20.GL_FLOAT, false, 64, 12);
                                        GLES20.glVertexAttribPointer(iArr4[2], 2, GLES20.GL_FLOAT, false, 64, 24);
                                        GLES20.glVertexAttribPointer(iArr4[3], 4, GLES20.GL_FLOAT, false, 64, 32);
                                        GLES20.glVertexAttribPointer(iArr4[4], 4, GLES20.GL_FLOAT, false, 64, 48);
                                        Object obj20 = this.skinUniforms.get("uJoints");
                                        // Uploads jointCount 3x4 matrices from jointMatrices,
                                        // which render filled earlier in this call.
                                        GLES30.glUniformMatrix3x4fv(((Number) obj20).intValue(), meshPrimitive5.jointCount, false, meshPrimitive5.jointMatrices, 0);
                                        Object obj21 = this.skinUniforms.get("uMorphW");
                                        // Two vec4 values, so eight weights are read from
                                        // morphWeights.
                                        GLES20.glUniform4fv(((Number) obj21).intValue(), 2, meshPrimitive5.morphWeights, 0);
                                        Object obj22 = this.skinUniforms.get("uMorphCount");
                                        GLES20.glUniform1i(((Number) obj22).intValue(), meshPrimitive5.morphCount);
                                        Object obj23 = this.skinUniforms.get("uMorphTexW");
                                        GLES20.glUniform1i(((Number) obj23).intValue(), meshPrimitive5.morphTexWidth);
                                        Object obj24 = this.skinUniforms.get("uVertexCount");
                                        GLES20.glUniform1i(((Number) obj24).intValue(), meshPrimitive5.vertexCount);
                                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                                        int i47 = meshPrimitive5.morphTextureId;
                                        // Falls back to defaultTexture so unit 1 is not left with
                                        // texture 0 for these draws.
                                        if (i47 == 0) {
                                            i47 = this.defaultTexture;
                                        }
                                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i47);
                                        // Switches back to unit 0 so the base texture bind below
                                        // does not replace the morph texture.
                                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                                        double[] dArr15 = material3.weights;
                                        double[] dArr16 = material3.offsets;
                                        Object obj25 = this.skinUniforms.get("uBaseColor");
                                        GLES20.glUniform4f(((Number) obj25).intValue(), (float) dArr15[0], (float) dArr15[1], (float) dArr15[2], (float) dArr15[3]);
                                        Object obj26 = this.skinUniforms.get("uMetallic");
                                        GLES20.glUniform1f(((Number) obj26).intValue(), (float) material3.radius);
                                        Object obj27 = this.skinUniforms.get("uRoughness");
                                        GLES20.glUniform1f(((Number) obj27).intValue(), (float) material3.strength);
                                        Object obj28 = this.skinUniforms.get("uEmissive");
                                        GLES20.glUniform3f(((Number) obj28).intValue(), (float) dArr16[0], (float) dArr16[1], (float) dArr16[2]);
                                        Object obj29 = this.skinUniforms.get("uAlphaMode");
                                        GLES20.glUniform1f(((Number) obj29).intValue(), kotlin.jvm.internal.Intrinsics.areEqual(str2, "OPAQUE") ? 0.0f : kotlin.jvm.internal.Intrinsics.areEqual(str2, "MASK") ? 1.0f : 2.0f);
                                        Object obj30 = this.skinUniforms.get("uAlphaCutoff");
                                        GLES20.glUniform1f(((Number) obj30).intValue(), (float) material3.threshold);
                                        Object obj31 = this.skinUniforms.get("uOpacity");
                                        GLES20.glUniform1f(((Number) obj31).intValue(), 1.0f);
                                        Object obj32 = this.skinUniforms.get("uHasBaseTex");
                                        GLES20.glUniform1f(((Number) obj32).intValue(), i46 != 0 ? 1.0f : 0.0f);
                                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i46);
                                        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, meshPrimitive5.indexBuffer);
                                        GLES20.glDrawElements(GLES20.GL_TRIANGLES, meshPrimitive5.indexCount, GLES20.GL_UNSIGNED_INT, 0);
                                    }
                                }
                                i45++;
                            }
                            for (int i48 : iArr3) {
                                GLES20.glDisableVertexAttribArray(i48);
                            }
                            // Unbinds unit 1 so the morph texture does not stay bound after the
                            // skinned draws.
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                            break;
                        }
                        i43++;
                    }
                    // Restores the textured program and its attributes, whether or not a skinned
                    // draw happened, for pass 1 and for the final disable loop.
                    GLES20.glUseProgram(this.texturedProgram);
                    for (int i49 : this.texturedAttribs) {
                        GLES20.glEnableVertexAttribArray(i49);
                    }
                }
                i40++;
            }
            int[] iArr5 = this.texturedAttribs;
            for (int i50 : iArr5) {
                GLES20.glDisableVertexAttribArray(i50);
            }
        }
        // Leaves blending, depth test and culling off, depth writes on, default winding and no
        // buffers bound; the renderer's framebuffer is still bound when render returns.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDepthMask(true);
        GLES20.glFrontFace(GLES20.GL_CCW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        return this.colorTexture;
    }

    /**
     * Same units as the animation lengths render wraps and clamps against.
     */
    public final void setTime(double d) {
        this.time = d;
    }

    /** The model drawn when a look has set none (FaceMeshTracker.defaultModel), or null. */
    public ParsedModel model;
    /** Filtered head angles for head-driven animation, null while the model has none. */
    public double[] headAngles;
    /** Raised by the engine for one render to draw the debug overlay. */
    public boolean debugOverlay;

    public final ParsedModel getModel() {
        return this.model;
    }

    /**
     * Sets the model and makes one animated instance of it at the renderer's position (rotation
     * identity, its first animation looping); null clears the instances.
     */
    public final void setModel(ParsedModel parsedModel) {
        this.model = parsedModel;
        if (parsedModel == null) {
            this.nodes = kotlin.collections.CollectionsKt.emptyList();
            return;
        }
        // Row-major identity rotation for the instance; its position comes from tint.
        double[] identity = {1.0d, 0.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d, 0.0d, 1.0d};
        double[] position = {this.tint[0], this.tint[1], this.tint[2]};
        this.nodes = kotlin.collections.CollectionsKt.listOf(
                new PathBufferSet(parsedModel, identity, 1.0d, position, parsedModel.animations.isEmpty() ? -1 : 0, true));
    }

    /** True when an instance maps morph weights to the face's blend-shape names, which follow the head. */
    public final boolean usesHeadPose() {
        return hasLoopingNodes();
    }

    /**
     * Builds the column-major model-view from pose. alpha scales the rotation together with
     * pose.scale, and (1 - alpha) scales the tint offset fed into the translation. At alpha 0 the
     * linear part is zero and the model collapses to a point; at alpha 1 the offset terms are
     * zero.
     */
    public final void updateModelView(PoseEstimator pose, float alpha) {
        double[] rotation = pose.rotation;
        float f = (float) pose.scale;
        double[] translation = pose.translation;
        float f2 = f * alpha;
        float[] fArr = this.tint;
        float f3 = 1.0f - alpha;
        float f4 = fArr[0] * f3;
        float f5 = fArr[1] * f3;
        float f6 = fArr[2] * f3;
        float[] fArr2 = this.modelViewMatrix;
        // Transposes the row-major rotation: column 0 holds rotation[0], rotation[3] and
        // rotation[6], the first column of R.
        fArr2[0] = (float) rotation[0] * f2;
        fArr2[1] = (float) rotation[3] * f2;
        fArr2[2] = (float) rotation[6] * f2;
        fArr2[3] = 0.0f;
        fArr2[4] = (float) rotation[1] * f2;
        fArr2[5] = (float) rotation[4] * f2;
        fArr2[6] = (float) rotation[7] * f2;
        fArr2[7] = 0.0f;
        fArr2[8] = (float) rotation[2] * f2;
        fArr2[9] = (float) rotation[5] * f2;
        fArr2[10] = f2 * (float) rotation[8];
        fArr2[11] = 0.0f;
        double d = f;
        fArr2[12] = (float) (PoseMath.multiplyAddScale(rotation[2], f6, (rotation[1] * f5) + (rotation[0] * f4), d) + translation[0]);
        fArr2[13] = (float) (PoseMath.multiplyAddScale(rotation[5], f6, (rotation[4] * f5) + (rotation[3] * f4), d) + translation[1]);
        fArr2[14] = (float) (PoseMath.multiplyAddScale(rotation[8], f6, (rotation[7] * f5) + (rotation[6] * f4), d) + translation[2]);
        fArr2[15] = 1.0f;
    }

    /**
     * Uploads the shared matrices to the given MVP and model-view locations. They are moved along
     * the model's local y-axis by depthFactor times depthBias when that product is nonzero.
     */
    public final void uploadMatrices(MeshPrimitive meshPrimitive, int i, int i2) {
        float f = (float) (meshPrimitive.depthFactor * this.depthBias);
        float[] fArr = this.modelViewMatrix;
        float[] fArr2 = this.mvpMatrix;
        // A zero product skips the copies and uploads the shared matrices as they are.
        if (f == 0.0f) {
            GLES20.glUniformMatrix4fv(i, 1, false, fArr2, 0);
            GLES20.glUniformMatrix4fv(i2, 1, false, fArr, 0);
            return;
        }
        float[] fArr3 = this.tempMvpMatrix;
        float[] fArr4 = this.tempModelViewMatrix;
        for (int i3 = 0; i3 < 16; i3++) {
            fArr3[i3] = fArr2[i3];
            fArr4[i3] = fArr[i3];
        }
        // Adding f times column 1 to column 3 is a right multiply by a translation of (0, f, 0).
        // With depthFactor 0.5 and depthBias -2, f is -1 and the primitive moves one model unit
        // along -y.
        for (int i4 = 0; i4 < 4; i4++) {
            fArr3[12 + i4] = fArr3[12 + i4] + (fArr2[4 + i4] * f);
            fArr4[12 + i4] = fArr4[12 + i4] + (fArr[4 + i4] * f);
        }
        GLES20.glUniformMatrix4fv(i, 1, false, fArr3, 0);
        GLES20.glUniformMatrix4fv(i2, 1, false, fArr4, 0);
    }

    /**
     * Stores the reference without copying; render reads it only when useLandmarks is also set.
     */
    public final void setLandmarks(float[] fArr) {
        this.landmarks = fArr;
    }

    /**
     * True when any primitive could be drawn. With no visibility array, that means the list is
     * non-empty; otherwise some primitive's groupId is past the array or flagged true. An empty
     * list gives false.
     */
    public final boolean hasVisiblePrimitives() {
        boolean[] zArr = this.visibleNodes;
        if (zArr == null) {
            return !this.primitives.isEmpty();
        }
        int size = this.primitives.size();
        for (int i = 0; i < size; i++) {
            int i2 = ((MeshPrimitive) this.primitives.get(i)).groupId;
            if (i2 >= zArr.length || zArr[i2]) {
                return true;
            }
        }
        return false;
    }

    /**
     * A primitive is hidden only when the array exists, covers its groupId and holds false there.
     */
    public final boolean isHidden(MeshPrimitive meshPrimitive) {
        boolean[] zArr = this.visibleNodes;
        if (zArr != null) {
            int i = meshPrimitive.groupId;
            if (i < zArr.length && !zArr[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the GL objects only when a framebuffer exists, then zeroes every id and the size so
     * the next render rebuilds them. Like every GL call here, it needs the context current.
     */
    public final void releaseFramebuffer() {
        if (this.framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{this.colorTexture}, 0);
            GLES20.glDeleteRenderbuffers(1, new int[]{this.depthRenderbuffer}, 0);
        }
        this.framebuffer = 0;
        this.colorTexture = 0;
        this.depthRenderbuffer = 0;
        this.framebufferWidth = 0;
        this.framebufferHeight = 0;
    }

    public final float[] getLandmarks() {
        return this.landmarks;
    }

    public final boolean hasNodes() {
        return !this.nodes.isEmpty();
    }

    public final int getFramebuffer() {
        return this.framebuffer;
    }

    /**
     * True when any instance has hasShapes set; an empty list gives false.
     */
    public final boolean hasLoopingNodes() {
        int size = this.nodes.size();
        for (int i = 0; i < size; i++) {
            if (((PathBufferSet) this.nodes.get(i)).hasShapes) {
                return true;
            }
        }
        return false;
    }
}
