/*
 * Builds, drives and tears down the offscreen EGL/OpenGL ES 3 rendering state behind a
 * RenderThread and its FaceMeshTracker owner, with the job chosen by an action code fixed at
 * construction. Action 0 closes the owner and destroys the EGL surface and context. Action 1 posts
 * the thread's render task to its handler. Any other code creates the EGL display, context and a
 * 1x1 pbuffer, makes them current, and then compiles every shader program and allocates the
 * textures, framebuffers and buffers the tracker and its renderers use. The setup path writes the
 * EGL handles into RenderThread and the GL object ids into the owner and its helper objects;
 * teardown later reads those same handles. All GL calls after eglMakeCurrent act on the context
 * current on the calling thread, so they depend on running on the thread that made it current.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Callable-style task per action: call() returns Unit for actions 0 and 1, and a Boolean setup
 * result for any other code.
 */
public final class RenderThreadTask extends Task2 implements NoneEffect {

    /**
     * Action selector read by call(): 0 releases, 1 schedules a render, and every other value runs
     * the full EGL and GL setup.
     */
    public final int action;

    /**
     * Carries the EGL display, surface, context, handler and owning tracker that every action
     * reads or writes.
     */
    public final RenderThread renderThread;

    public RenderThreadTask(RenderThread renderThread, int action) {
        // The task does not store action or renderThread before this call, so the super
        // constructor cannot see them.
        super(0);
        this.action = action;
        this.renderThread = renderThread;
    }

    @Override
    public final Object call() {
        // Any throwable from EGL, GL helpers or JSON parsing leaves through the catch at the end,
        // rethrown unchanged.
        try {
            switch (this.action) {
                case 0: {
                    RenderThread thread = this.renderThread;
                    try {
                        // Closing the owner comes before the EGL objects are destroyed, while its
                        // context is still current on this thread.
                        thread.owner.close();
                    } catch (Throwable ignored) {
                        // release is best effort; the EGL objects are torn down regardless
                    }
                    // Teardown needs a display handle; if setup never got one, nothing here is
                    // destroyed.
                    if (!CommonUtils.areEqual(thread.display, EGL14.EGL_NO_DISPLAY)) {
                        EGLDisplay display = thread.display;
                        EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
                        // The context is unbound from this thread first, because a context that is
                        // still current is not freed when destroyed, only flagged for deletion.
                        EGL14.eglMakeCurrent(display, noSurface, noSurface, EGL14.EGL_NO_CONTEXT);
                        // The surface and context checks are separate, so teardown after a partial
                        // setup (for example, a context but no pbuffer) destroys only what was
                        // created.
                        if (!CommonUtils.areEqual(thread.surface, EGL14.EGL_NO_SURFACE)) {
                            EGL14.eglDestroySurface(thread.display, thread.surface);
                        }
                        if (!CommonUtils.areEqual(thread.context, EGL14.EGL_NO_CONTEXT)) {
                            EGL14.eglDestroyContext(thread.display, thread.context);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    RenderThread thread = this.renderThread;
                    // The handler is read on every call, so scheduling fails until the render
                    // thread has published one.
                    Handler handler = thread.handler;
                    if (handler != null) {
                        // renderTask runs later on the handler's looper thread, not inside this
                        // call; the call returns Unit as soon as the task is queued.
                        handler.post(thread.renderTask);
                        return Unit.INSTANCE;
                    }
                    // If throwUninitialized returns normally, the throw null that follows raises a
                    // NullPointerException, so this branch never returns a value.
                    CommonUtils.throwUninitialized("handler");
                    throw null;
                }
                default: {
                    RenderThread thread = this.renderThread;
                    // Stays false unless every EGL step succeeds and all GL setup runs without
                    // throwing; it becomes the Boolean result.
                    boolean success = false;
                    // eglGetDisplay with 0 asks for the default display connection.
                    EGLDisplay display = EGL14.eglGetDisplay(0);
                    // getClass() serves as a null check and throws NullPointerException before a
                    // null display is stored.
                    display.getClass();
                    // The display is stored before initialization, so action 0 can still tidy up
                    // after any later failure.
                    thread.display = display;
                    int[] version = new int[2];
                    // eglInitialize writes the major version into version[0] and the minor into
                    // version[1]; madeCurrent then tracks success through each EGL step, not just
                    // the final eglMakeCurrent.
                    boolean madeCurrent = EGL14.eglInitialize(display, version, 0, version, 1);
                    if (madeCurrent) {
                        EGLConfig[] configs = new EGLConfig[1];
                        int[] configCount = new int[1];
                        // 8-bit RGB without alpha, renderable with OpenGL ES 3, pbuffer capable
                        EGL14.eglChooseConfig(thread.display, new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 0, 12352, 64, 12339, 1, 12344}, 0, configs, 0, 1, configCount, 0);
                        // eglChooseConfig returns at most one match here; a count of zero means no
                        // config fits, so setup ends with false.
                        if (configCount[0] < 1) {
                            madeCurrent = false;
                        } else {
                            // The attribute list 12440, 3 (EGL_CONTEXT_CLIENT_VERSION = 3) asks
                            // for an OpenGL ES 3 context that shares no objects with another
                            // context.
                            EGLContext context = EGL14.eglCreateContext(thread.display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{12440, 3, 12344}, 0);
                            context.getClass();
                            thread.context = context;
                            // Creation failure is signalled by EGL_NO_CONTEXT, not by an
                            // exception. The failed handle is still stored, and the teardown check
                            // on it skips it.
                            if (context.equals(EGL14.EGL_NO_CONTEXT)) {
                                madeCurrent = false;
                            } else {
                                // 1x1 offscreen pbuffer
                                EGLSurface surface = EGL14.eglCreatePbufferSurface(thread.display, configs[0], new int[]{12375, 1, 12374, 1, 12344}, 0);
                                // The pbuffer exists only so the context can be made current. Real
                                // output goes into the framebuffer objects created below.
                                surface.getClass();
                                thread.surface = surface;
                                // From here on, GL calls on this thread go to this context; the
                                // result of this call decides whether any GL setup runs.
                                madeCurrent = EGL14.eglMakeCurrent(thread.display, surface, surface, thread.context);
                            }
                        }
                    }
                    if (madeCurrent) {
                        // Preview is switched off before the GL resources are rebuilt.
                        this.renderThread.owner.previewEnabled = false;
                        final FaceMeshTracker faceMeshTracker = this.renderThread.owner;
                        // A tracker that was set up before runs release first, before its fields
                        // are overwritten with new object ids.
                        if (faceMeshTracker.initialized) {
                            faceMeshTracker.release();
                        }
                        // The flag is raised before the objects exist, so if setup throws partway,
                        // a later run still calls release first.
                        faceMeshTracker.initialized = true;
                        faceMeshTracker.eglState = new SessionHolder(new MethodRef(1, faceMeshTracker, FaceMeshTracker.class, "readAsset", "readAsset(Ljava/lang/String;)Ljava/lang/String;", 0, 0, 2));
                        EGL14.eglGetCurrentContext();
                        // A single external OES texture (36197) with linear filtering and edge
                        // clamping receives camera frames through the SurfaceTexture built on it.
                        int[] oesIds = new int[1];
                        GLES20.glGenTextures(1, oesIds, 0);
                        GLES20.glBindTexture(36197, oesIds[0]);
                        GLES20.glTexParameteri(36197, 10241, 9729);
                        GLES20.glTexParameteri(36197, 10240, 9729);
                        GLES20.glTexParameteri(36197, 10242, 33071);
                        GLES20.glTexParameteri(36197, 10243, 33071);
                        int oesTexture = oesIds[0];
                        faceMeshTracker.oesTexture = oesTexture;
                        // Frame-available callbacks get their own looper thread at priority -4,
                        // above the default of 0, instead of sharing the render thread.
                        HandlerThread notifyThread = new HandlerThread("KestrelFrameNotify", -4);
                        notifyThread.start();
                        faceMeshTracker.workerThread = notifyThread;
                        SurfaceTexture surfaceTexture = new SurfaceTexture(oesTexture);
                        // The listener runs on notifyThread's looper through this Handler, so it
                        // must not touch GL state directly; the render thread owns the context.
                        surfaceTexture.setOnFrameAvailableListener(new CacheEntry(faceMeshTracker, 1), new Handler(notifyThread.getLooper()));
                        faceMeshTracker.surfaceTexture = surfaceTexture;
                        // Each fragment stage pairs with a vertex shader, most with the shared
                        // shaders/vertex.glsl; each program id is stored on the tracker and also
                        // wrapped in a RenderProgramState.
                        faceMeshTracker.ingestProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "oes_blit_vert.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "oes_blit_frag.glsl"));
                        faceMeshTracker.ingestShader = new RenderProgramState(faceMeshTracker.ingestProgram);
                        int guidedStatsProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/vertex.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/guided_stats_frag.glsl"));
                        faceMeshTracker.rotation = guidedStatsProgram;
                        faceMeshTracker.stageB = new RenderProgramState(guidedStatsProgram);
                        int smoothProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/vertex.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/beauty_smooth_frag.glsl"));
                        faceMeshTracker.offsetY = smoothProgram;
                        faceMeshTracker.cameraModel = new RenderProgramState(smoothProgram);
                        int screenProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/vertex.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "screen_blit_frag.glsl"));
                        faceMeshTracker.offsetX = screenProgram;
                        faceMeshTracker.screenShader = new RenderProgramState(screenProgram);
                        faceMeshTracker.quadVao = GlUtils.createQuadBuffer();
                        faceMeshTracker.meshProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/geo_mask_vert.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/geo_mask_frag.glsl"));
                        faceMeshTracker.meshShader = new RenderProgramState(faceMeshTracker.meshProgram);
                        int blurProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/vertex.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/gauss_blur_frag.glsl"));
                        faceMeshTracker.blurProgram = blurProgram;
                        faceMeshTracker.blurShader = new RenderProgramState(blurProgram);
                        int spotBlurProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/vertex.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/spot_blur_frag.glsl"));
                        faceMeshTracker.frameCount = spotBlurProgram;
                        faceMeshTracker.spotBlurShader = new RenderProgramState(spotBlurProgram);
                        int spotStatsProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/vertex.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/spot_stats_frag.glsl"));
                        faceMeshTracker.detectedFaceCount = spotStatsProgram;
                        faceMeshTracker.spotSmoothShader = new RenderProgramState(spotStatsProgram);
                        // The faceHighlighter helper gets its own march, zone, face and blur
                        // programs, with their attribute and uniform locations cached once here.
                        FpsMeter fpsMeter = faceMeshTracker.faceHighlighter;
                        ReadAssetFunction readAsset = new ReadAssetFunction(faceMeshTracker, 1);
                        fpsMeter.getClass();
                        // The shared vertex source is read once and reused for the march and blur
                        // programs; the zone and face programs reuse one fragment file.
                        String vertexSource = (String) readAsset.apply("shaders/vertex.glsl");
                        fpsMeter.marchProgram = GlUtils.createProgram(vertexSource, (String) readAsset.apply("shaders/forehead_march_frag.glsl"));
                        fpsMeter.zoneProgram = GlUtils.createProgram((String) readAsset.apply("shaders/forehead_zone_vert.glsl"), (String) readAsset.apply("shaders/forehead_zone_frag.glsl"));
                        fpsMeter.faceProgram = GlUtils.createProgram((String) readAsset.apply("shaders/forehead_face_vert.glsl"), (String) readAsset.apply("shaders/forehead_zone_frag.glsl"));
                        fpsMeter.blurProgram = GlUtils.createProgram(vertexSource, (String) readAsset.apply("shaders/gauss_blur_frag.glsl"));
                        // glGetUniformLocation and glGetAttribLocation return -1 for names the
                        // linked program does not expose, and GL ignores uniform writes to
                        // location -1.
                        fpsMeter.camTexLocation = GLES20.glGetUniformLocation(fpsMeter.marchProgram, "uCamTex");
                        fpsMeter.prevTexLocation = GLES20.glGetUniformLocation(fpsMeter.marchProgram, "uPrevTex");
                        fpsMeter.startUvLocation = GLES20.glGetUniformLocation(fpsMeter.marchProgram, "uStartUv");
                        fpsMeter.anchorUvLocation = GLES20.glGetUniformLocation(fpsMeter.marchProgram, "uAnchorUv");
                        fpsMeter.upUvLocation = GLES20.glGetUniformLocation(fpsMeter.marchProgram, "uUpUv");
                        fpsMeter.cheekUvLocation = GLES20.glGetUniformLocation(fpsMeter.marchProgram, "uCheekUv");
                        fpsMeter.validLocation = GLES20.glGetUniformLocation(fpsMeter.marchProgram, "uValid");
                        fpsMeter.hasPrevLocation = GLES20.glGetUniformLocation(fpsMeter.marchProgram, "uHasPrev");
                        // aPosition and aTexCoord are looked up on the march program only; the
                        // blur program keeps separate fields for its own locations.
                        fpsMeter.positionAttrib = GLES20.glGetAttribLocation(fpsMeter.marchProgram, "aPosition");
                        fpsMeter.texCoordAttrib = GLES20.glGetAttribLocation(fpsMeter.marchProgram, "aTexCoord");
                        fpsMeter.baseAttrib = GLES20.glGetAttribLocation(fpsMeter.zoneProgram, "aBase");
                        fpsMeter.zoneAttrib = GLES20.glGetAttribLocation(fpsMeter.zoneProgram, "aZone");
                        fpsMeter.marchTexLocation = GLES20.glGetUniformLocation(fpsMeter.zoneProgram, "uMarchTex");
                        fpsMeter.upLocalLocation = GLES20.glGetUniformLocation(fpsMeter.zoneProgram, "uUpLocal");
                        fpsMeter.facePositionAttrib = GLES20.glGetAttribLocation(fpsMeter.faceProgram, "aPosition");
                        fpsMeter.weightAttrib = GLES20.glGetAttribLocation(fpsMeter.faceProgram, "aWeight");
                        fpsMeter.xformLocation = GLES20.glGetUniformLocation(fpsMeter.faceProgram, "uXform");
                        fpsMeter.blurPositionAttrib = GLES20.glGetAttribLocation(fpsMeter.blurProgram, "aPosition");
                        fpsMeter.blurTexCoordAttrib = GLES20.glGetAttribLocation(fpsMeter.blurProgram, "aTexCoord");
                        fpsMeter.srcTexLocation = GLES20.glGetUniformLocation(fpsMeter.blurProgram, "uSrcTex");
                        fpsMeter.texelSizeLocation = GLES20.glGetUniformLocation(fpsMeter.blurProgram, "uTexelSize");
                        fpsMeter.directionLocation = GLES20.glGetUniformLocation(fpsMeter.blurProgram, "uDirection");
                        // 36 bytes is exactly one 9x1 RGBA8 image (9 x 1 x 4), and allocateDirect
                        // zero-fills it, so both textures start as transparent black.
                        ByteBuffer emptyPixels = ByteBuffer.allocateDirect(36);
                        int[] textures = fpsMeter.textures;
                        // Two textures with identical settings, each with its own framebuffer in
                        // fbos[0] and fbos[1]; the march shader has separate uPrevTex and uCamTex
                        // inputs.
                        GLES20.glGenTextures(2, textures, 0);
                        for (int i = 0; i < 2; i++) {
                            GLES20.glBindTexture(3553, textures[i]);
                            GLES20.glTexImage2D(3553, 0, 32856, 9, 1, 0, 6408, 5121, emptyPixels);
                            // Nearest filtering (9728) and clamping keep each of the nine texels
                            // separate when sampled, with no blending between neighbours.
                            GLES20.glTexParameteri(3553, 10241, 9728);
                            GLES20.glTexParameteri(3553, 10240, 9728);
                            GLES20.glTexParameteri(3553, 10242, 33071);
                            GLES20.glTexParameteri(3553, 10243, 33071);
                            fpsMeter.fbos[i] = GlUtils.createFramebuffer(textures[i]);
                        }
                        // Three 128x128 textures, each with its own framebuffer (A, B, C) for this
                        // helper.
                        fpsMeter.stateTexA = GlUtils.createTexture(128, 128);
                        fpsMeter.stateFboA = GlUtils.createFramebuffer(fpsMeter.stateTexA);
                        fpsMeter.stateTexB = GlUtils.createTexture(128, 128);
                        fpsMeter.stateFboB = GlUtils.createFramebuffer(fpsMeter.stateTexB);
                        fpsMeter.stateTexC = GlUtils.createTexture(128, 128);
                        int stateFboC = GlUtils.createFramebuffer(fpsMeter.stateTexC);
                        fpsMeter.stateFboC = stateFboC;
                        // Each framebuffer is cleared to opaque black so its contents are defined
                        // before any pass reads it; the viewport is set to match the 128x128 size.
                        for (int fbo : new int[]{fpsMeter.stateFboA, fpsMeter.stateFboB, stateFboC}) {
                            GLES20.glBindFramebuffer(36160, fbo);
                            GLES20.glViewport(0, 0, 128, 128);
                            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                            GLES20.glClear(16384);
                        }
                        // The output starts out pointing at the cleared C texture, so a read
                        // before the first render sees black.
                        fpsMeter.outputTexture = fpsMeter.stateTexC;
                        int[] vertexVboIds = new int[1];
                        GLES20.glGenBuffers(1, vertexVboIds, 0);
                        fpsMeter.vertexVbo = vertexVboIds[0];
                        GLES20.glBindBuffer(34962, vertexVboIds[0]);
                        // Only storage is reserved (null data), sized in bytes from the float
                        // count: capacity x 4. Dynamic draw usage (35048) suits rewrites on each
                        // frame.
                        GLES20.glBufferData(34962, fpsMeter.vertexFloats.capacity() * 4, null, 35048);
                        int[] meshVboIds = new int[1];
                        GLES20.glGenBuffers(1, meshVboIds, 0);
                        faceMeshTracker.meshVbo = meshVboIds[0];
                        GLES20.glBindBuffer(34962, meshVboIds[0]);
                        // 2400 bytes of dynamic storage, room for 600 floats, reserved with no
                        // data.
                        GLES20.glBufferData(34962, 2400, null, 35048);
                        faceMeshTracker.blurSourceTexture = GlUtils.createTexture(128, 128);
                        faceMeshTracker.blurTexture = GlUtils.createFramebuffer(faceMeshTracker.blurSourceTexture);
                        faceMeshTracker.bufferWidth = GlUtils.createTexture(128, 128);
                        faceMeshTracker.blurFbo = GlUtils.createFramebuffer(faceMeshTracker.bufferWidth);
                        faceMeshTracker.fpsCounter = GlUtils.createTexture(128, 128);
                        faceMeshTracker.lastWidth = GlUtils.createFramebuffer(faceMeshTracker.fpsCounter);
                        // Same clearing as for the helper's A, B and C framebuffers: 128x128,
                        // opaque black.
                        for (int fbo : new int[]{faceMeshTracker.blurTexture, faceMeshTracker.blurFbo, faceMeshTracker.lastWidth}) {
                            GLES20.glBindFramebuffer(36160, fbo);
                            GLES20.glViewport(0, 0, 128, 128);
                            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                            GLES20.glClear(16384);
                        }
                        int regionMaskProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/region_mask_vert.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/region_mask_frag.glsl"));
                        faceMeshTracker.droppedCount = regionMaskProgram;
                        faceMeshTracker.primaryBuffer = new RenderProgramState(regionMaskProgram);
                        int[] warpVboIds = new int[1];
                        GLES20.glGenBuffers(1, warpVboIds, 0);
                        faceMeshTracker.warpVbo = warpVboIds[0];
                        GLES20.glBindBuffer(34962, warpVboIds[0]);
                        // Storage is vertexCount x 24 bytes, which is six 4-byte floats for each
                        // vertex.
                        GLES20.glBufferData(34962, ((Number) LandmarkIdSets.vertexCount.get()).intValue() * 24, null, 35048);
                        // The 256x256 region target is cleared with alpha 0 (transparent), unlike
                        // the 128x128 targets, which are cleared with alpha 1.
                        faceMeshTracker.regionTexture = GlUtils.createTexture(256, 256);
                        faceMeshTracker.failuresRemaining = GlUtils.createFramebuffer(faceMeshTracker.regionTexture);
                        GLES20.glBindFramebuffer(36160, faceMeshTracker.failuresRemaining);
                        GLES20.glViewport(0, 0, 256, 256);
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                        GLES20.glClear(16384);
                        // The composite fragment source is loaded once and used both to compile
                        // the program and to read the BLUSH_UV_R and BLUSH_UV_L values, so the
                        // mesh and the shader use the same coordinates.
                        String compositeSource = AssetLoader.loadAsset(faceMeshTracker.context, "shaders/beauty_composite_frag.glsl");
                        faceMeshTracker.compositeProgram = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/vertex.glsl"), compositeSource);
                        // Elements 0 and 1 of each returned array are added as one UV pair, right
                        // first and then left, to the mask renderer's mesh.
                        float[] blushUvRight = ModeFlags.readBlushUv(compositeSource, "BLUSH_UV_R");
                        ModeFlags.addBlushUv(faceMeshTracker.maskRenderer.mesh, blushUvRight[0], blushUvRight[1]);
                        float[] blushUvLeft = ModeFlags.readBlushUv(compositeSource, "BLUSH_UV_L");
                        ModeFlags.addBlushUv(faceMeshTracker.maskRenderer.mesh, blushUvLeft[0], blushUvLeft[1]);
                        faceMeshTracker.compositeShader = new RenderProgramState(faceMeshTracker.compositeProgram);
                        FaceMeshRenderer faceMeshRenderer = faceMeshTracker.maskRenderer;
                        String faceUvVertSource = AssetLoader.loadAsset(faceMeshTracker.context, "shaders/face_uv_vert.glsl");
                        String faceUvFragSource = AssetLoader.loadAsset(faceMeshTracker.context, "shaders/face_uv_frag.glsl");
                        // Index and UV arrays are read from the mesh here, after the two blush UV
                        // points have been added to it.
                        short[] indices = (short[]) faceMeshRenderer.mesh.indices;
                        float[] uvs = (float[]) faceMeshRenderer.mesh.uvs;
                        faceUvVertSource.getClass();
                        faceUvFragSource.getClass();
                        // The face-UV program's locations are cached right after linking; uvAttrib
                        // is read from the stored program field.
                        int faceUvProgram = GlUtils.createProgram(faceUvVertSource, faceUvFragSource);
                        faceMeshRenderer.program = faceUvProgram;
                        faceMeshRenderer.positionAttrib = GLES20.glGetAttribLocation(faceUvProgram, "aPosition");
                        faceMeshRenderer.uvAttrib = GLES20.glGetAttribLocation(faceMeshRenderer.program, "aUv");
                        // ids is reused for a texture, a renderbuffer and a framebuffer. Each gen
                        // call overwrites ids[0] only after the previous id has been copied into a
                        // field.
                        int[] ids = new int[1];
                        GLES20.glGenTextures(1, ids, 0);
                        faceMeshRenderer.textureId = ids[0];
                        GLES20.glBindTexture(3553, ids[0]);
                        // A 512x512 RGBA8 color target with no initial data (null), sampled with
                        // nearest filtering and clamped at the edges.
                        GLES20.glTexImage2D(3553, 0, 32856, 512, 512, 0, 6408, 5121, null);
                        GLES20.glTexParameteri(3553, 10241, 9728);
                        GLES20.glTexParameteri(3553, 10240, 9728);
                        GLES20.glTexParameteri(3553, 10242, 33071);
                        GLES20.glTexParameteri(3553, 10243, 33071);
                        GLES20.glGenRenderbuffers(1, ids, 0);
                        faceMeshRenderer.faceUvTexture = ids[0];
                        GLES20.glBindRenderbuffer(36161, ids[0]);
                        // A 512x512 24-bit depth renderbuffer (33190) to match the color texture,
                        // so the face mesh is depth-tested when drawn into this framebuffer.
                        GLES20.glRenderbufferStorage(36161, 33190, 512, 512);
                        GLES20.glGenFramebuffers(1, ids, 0);
                        faceMeshRenderer.framebuffer = ids[0];
                        GLES20.glBindFramebuffer(36160, ids[0]);
                        // The texture becomes color attachment 0 and the renderbuffer the depth
                        // attachment of the newly bound framebuffer.
                        GLES20.glFramebufferTexture2D(36160, 36064, 3553, faceMeshRenderer.textureId, 0);
                        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, faceMeshRenderer.faceUvTexture);
                        int framebufferStatus = GLES20.glCheckFramebufferStatus(36160);
                        // Anything other than GL_FRAMEBUFFER_COMPLETE (36053) aborts setup with an
                        // exception, so call() returns no false result on this path.
                        if (framebufferStatus != 36053) {
                            LogBuffer.checkRadix(16);
                            // The status is shown in lowercase hex; for example, 36054 is written
                            // as 8cd6, giving "face UV FBO incomplete: 0x8cd6".
                            String statusHex = Integer.toString(framebufferStatus, 16);
                            statusHex.getClass();
                            throw new IllegalStateException(("face UV FBO incomplete: 0x".concat(statusHex)).toString());
                        }
                        // A single call creates three buffer names: dynamic vertex positions,
                        // static UVs and static indices.
                        int[] bufferIds = new int[3];
                        GLES20.glGenBuffers(3, bufferIds, 0);
                        faceMeshRenderer.vertexBufferId = bufferIds[0];
                        faceMeshRenderer.uvBufferId = bufferIds[1];
                        faceMeshRenderer.indexBufferId = bufferIds[2];
                        GLES20.glBindBuffer(34962, bufferIds[0]);
                        // Positions get storage only (vertexData.length x 4 bytes), filled later,
                        // which is why this buffer uses dynamic usage.
                        GLES20.glBufferData(34962, faceMeshRenderer.vertexData.length * 4, null, 35048);
                        // put advances the buffer position to the end; rewinding to 0 is needed
                        // because glBufferData reads from the current position.
                        FloatBuffer uvBuffer = ByteBuffer.allocateDirect(uvs.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(uvs);
                        ((Buffer) uvBuffer).position(0);
                        GLES20.glBindBuffer(34962, faceMeshRenderer.uvBufferId);
                        // UVs are uploaded once with static usage (35044); unlike positions, they
                        // are not rewritten here.
                        GLES20.glBufferData(34962, uvs.length * 4, uvBuffer, 35044);
                        // Indices are 16-bit, 2 bytes each, so the buffer holds indices.length x 2
                        // bytes and is rewound before upload, just like the UVs.
                        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer().put(indices);
                        ((Buffer) indexBuffer).position(0);
                        // The index buffer binds to the element array target (34963), not the
                        // array target used for vertex data.
                        GLES20.glBindBuffer(34963, faceMeshRenderer.indexBufferId);
                        GLES20.glBufferData(34963, indices.length * 2, indexBuffer, 35044);
                        // Both buffer bindings are cleared, so later buffer calls cannot change
                        // these buffers by accident.
                        GLES20.glBindBuffer(34963, 0);
                        GLES20.glBindBuffer(34962, 0);
                        // A 1x1 texture whose single texel is four zero bytes from the zero-filled
                        // direct buffer, giving transparent black.
                        int[] blankIds = new int[1];
                        GLES20.glGenTextures(1, blankIds, 0);
                        faceMeshRenderer.blankTexture = blankIds[0];
                        GLES20.glBindTexture(3553, blankIds[0]);
                        GLES20.glTexImage2D(3553, 0, 32856, 1, 1, 0, 6408, 5121, ByteBuffer.allocateDirect(4));
                        // Layer state is cleared here, before the tracker's layer list is handed
                        // to setLayers below.
                        Containers.clear(faceMeshRenderer.layerTextures);
                        faceMeshRenderer.layerCount = 0;
                        faceMeshRenderer.layers = null;
                        faceMeshRenderer.dirty = false;
                        faceMeshRenderer.programId = 0;
                        // The default framebuffer is bound again, so the face-UV framebuffer stays
                        // out of later calls.
                        GLES20.glBindFramebuffer(36160, 0);
                        // Two image assets are loaded as textures after the framebuffer setup;
                        // their ids are stored on the tracker.
                        faceMeshTracker.beautyMaskTexture = Executors2.loadImage(faceMeshTracker.context, "beauty_mask.png");
                        faceMeshTracker.zoneTexture = Executors2.loadImage(faceMeshTracker.context, "beauty_zones.png");
                        // Layers and sticker data come from the blendshapes result; the false
                        // argument is passed the same way to setLayers and both setData calls.
                        faceMeshTracker.maskRenderer.setLayers(faceMeshTracker.blendshapes.layerList, false);
                        faceMeshTracker.stickerRenderer.loadShaders(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/sticker_vert.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/sticker_frag.glsl"));
                        faceMeshTracker.stickerRenderer.setData(faceMeshTracker.blendshapes.stickerData, false);
                        // The lut renderer reuses the sticker shader pair; its data is the
                        // serialized Model returned by modelSource.
                        faceMeshTracker.lutRenderer.loadShaders(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/sticker_vert.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/sticker_frag.glsl"));
                        faceMeshTracker.lutRenderer.setData(AssetLoader.serialize((Model) faceMeshTracker.modelSource.get()), false);
                        // The head model renderer gets lit, skinned and occluder programs, and
                        // occluder geometry parsed from head_occluder.json.
                        HeadModelRenderer headModel = faceMeshTracker.landmarkOutput;
                        String occluderVertSource = AssetLoader.loadAsset(faceMeshTracker.context, "shaders/model3d_vert.glsl");
                        String occluderFragSource = AssetLoader.loadAsset(faceMeshTracker.context, "shaders/model3d_frag.glsl");
                        String occluderJson = AssetLoader.loadAsset(faceMeshTracker.context, "head_occluder.json");
                        String litVertSource = AssetLoader.loadAsset(faceMeshTracker.context, "shaders/model3d_lit_vert.glsl");
                        String litFragSource = AssetLoader.loadAsset(faceMeshTracker.context, "shaders/model3d_lit_frag.glsl");
                        String skinVertSource = AssetLoader.loadAsset(faceMeshTracker.context, "shaders/model3d_skin_vert.glsl");
                        EmptyCollection empty = EmptyCollection.INSTANCE;
                        // The lit program is built before the skin program, which reuses the lit
                        // fragment source.
                        headModel.litProgram = GlUtils.createProgram(litVertSource, litFragSource);
                        int skinProgram;
                        // With no skin vertex source, skinProgram stays 0 and none of the skin
                        // attribute or uniform locations are looked up.
                        if (skinVertSource != null) {
                            skinProgram = GlUtils.createProgram(skinVertSource, litFragSource);
                        } else {
                            skinProgram = 0;
                        }
                        headModel.skinProgram = skinProgram;
                        if (skinProgram != 0) {
                            int attribIndex = 0;
                            // Attribute slots follow list order: aPosition is 0, aNormal 1,
                            // aTexCoord 2, aJoints 3 and aWeights 4.
                            for (String name : (List<String>) AssetLoader.listOf(new String[]{"aPosition", "aNormal", "aTexCoord", "aJoints", "aWeights"})) {
                                headModel.skinAttribs[attribIndex] = GLES20.glGetAttribLocation(headModel.skinProgram, name);
                                attribIndex++;
                            }
                            // Uniform locations are stored in a map keyed by name; any name the
                            // program lacks maps to -1.
                            for (String name : (List<String>) AssetLoader.listOf(new String[]{"uMvp", "uModelView", "uBaseTex", "uHasBaseTex", "uBaseColor", "uMetallic", "uRoughness", "uEmissive", "uAlphaMode", "uAlphaCutoff", "uOpacity", "uJoints", "uMorphW", "uMorphCount", "uMorphTexW", "uVertexCount", "uMorphTex"})) {
                                headModel.skinUniforms.put(name, GLES20.glGetUniformLocation(headModel.skinProgram, name));
                            }
                        }
                        // Skin mesh state starts empty, whether or not a skin program was built.
                        headModel.skinIndex = 0;
                        headModel.skinMeshes = empty;
                        int litAttribIndex = 0;
                        // The lit program uses the first three attribute slots in the same order
                        // as the skin program.
                        for (String name : (List<String>) AssetLoader.listOf(new String[]{"aPosition", "aNormal", "aTexCoord"})) {
                            headModel.litAttribs[litAttribIndex] = GLES20.glGetAttribLocation(headModel.litProgram, name);
                            litAttribIndex++;
                        }
                        for (String name : (List<String>) AssetLoader.listOf(new String[]{"uMvp", "uModelView", "uBaseTex", "uHasBaseTex", "uBaseColor", "uMetallic", "uRoughness", "uEmissive", "uAlphaMode", "uAlphaCutoff", "uOpacity"})) {
                            headModel.litUniforms.put(name, GLES20.glGetUniformLocation(headModel.litProgram, name));
                        }
                        // The occluder program is compiled and stored in the same expression that
                        // looks up its aPosition attribute.
                        headModel.occluderPositionAttrib = GLES20.glGetAttribLocation(headModel.occluderProgram = GlUtils.createProgram(occluderVertSource, occluderFragSource), "aPosition");
                        headModel.occluderMvpLocation = GLES20.glGetUniformLocation(headModel.occluderProgram, "uMvp");
                        headModel.occluderColorLocation = GLES20.glGetUniformLocation(headModel.occluderProgram, "uColor");
                        // Parsing throws JSONException if a key is missing or a value is not
                        // numeric; call() passes that exception on unchanged.
                        JSONObject occluder = new JSONObject(occluderJson);
                        JSONArray center = occluder.getJSONArray("center");
                        // Exactly three numbers are read from center; a shorter array throws.
                        for (int i = 0; i < 3; i++) {
                            headModel.center[i] = (float) center.getDouble(i);
                        }
                        // faceTri and shellTri are flat lists of indices, and shellXyz is a flat
                        // list of coordinates; each is copied into a primitive array before
                        // upload.
                        JSONArray faceTri = occluder.getJSONArray("faceTri");
                        JSONArray shellXyz = occluder.getJSONArray("shellXyz");
                        JSONArray shellTri = occluder.getJSONArray("shellTri");
                        int faceTriLength = faceTri.length();
                        // Each index is narrowed to short, so values above 32767 wrap to negative
                        // numbers; the data must fit in 16 bits.
                        short[] faceIndices = new short[faceTriLength];
                        for (int i = 0; i < faceTriLength; i++) {
                            faceIndices[i] = (short) faceTri.getInt(i);
                        }
                        // The index data is rewound before createBuffer reads it, the same as with
                        // the face mesh buffers.
                        ShortBuffer faceIndexData = ByteBuffer.allocateDirect(faceTriLength * 2).order(ByteOrder.nativeOrder()).asShortBuffer().put(faceIndices);
                        ((Buffer) faceIndexData).position(0);
                        // Face indices are static; the count stored is the number of indices, not
                        // the number of triangles.
                        headModel.faceIndexBuffer = CommonUtils.createBuffer(34963, faceIndexData, 35044);
                        headModel.faceIndexCount = faceTri.length();
                        // The zeroed 1404-float array only sets the buffer's size; dynamic usage
                        // marks it for later rewrites.
                        headModel.faceVertexBuffer = CommonUtils.createBuffer(34962, CommonUtils.toFloatBuffer(new float[1404]), 35048);
                        int shellXyzLength = shellXyz.length();
                        // Shell coordinates are static and copied one by one from doubles to
                        // floats.
                        float[] shellVertices = new float[shellXyzLength];
                        for (int i = 0; i < shellXyzLength; i++) {
                            shellVertices[i] = (float) shellXyz.getDouble(i);
                        }
                        headModel.shellVertexBuffer = CommonUtils.createBuffer(34962, CommonUtils.toFloatBuffer(shellVertices), 35044);
                        int shellTriLength = shellTri.length();
                        // Shell indices are narrowed to short the same way as face indices, then
                        // rewound and uploaded as a static element buffer.
                        short[] shellIndices = new short[shellTriLength];
                        for (int i = 0; i < shellTriLength; i++) {
                            shellIndices[i] = (short) shellTri.getInt(i);
                        }
                        ShortBuffer shellIndexData = ByteBuffer.allocateDirect(shellTriLength * 2).order(ByteOrder.nativeOrder()).asShortBuffer().put(shellIndices);
                        ((Buffer) shellIndexData).position(0);
                        headModel.shellIndexBuffer = CommonUtils.createBuffer(34963, shellIndexData, 35044);
                        headModel.shellIndexCount = shellTri.length();
                        // Buffer ids of 0 and an empty mesh list mean no model geometry is loaded
                        // yet; the mesh upload below may fill them.
                        headModel.modelVertexBuffer = 0;
                        headModel.modelNormalBuffer = 0;
                        headModel.modelUvBuffer = 0;
                        headModel.modelIndexBuffer = 0;
                        headModel.modelIndexCount = 0;
                        headModel.litMeshes = empty;
                        BlendshapeResult blendshapeResult = faceMeshTracker.blendshapes;
                        // Meshes go to the GPU only when the blendshapes result marks them as
                        // needing upload, using its scale and flipped values.
                        if (blendshapeResult.needsUpload) {
                            faceMeshTracker.uploadMeshes(blendshapeResult.meshes, blendshapeResult.scale, blendshapeResult.flipped, true);
                        }
                        // Bitmap tracking is reset to version 0 and no pending bitmap before
                        // uploadBitmap(false) runs.
                        faceMeshTracker.bitmapVersion = 0;
                        faceMeshTracker.pendingBitmap = null;
                        faceMeshTracker.uploadBitmap(false);
                        ReshapeParams reshapeParams = faceMeshTracker.blendshapes.reshape;
                        // The warp program id is stored on the tracker and also wrapped in a
                        // RenderProgramState, like the other stages.
                        faceMeshTracker.inputAngle = GlUtils.createProgram(AssetLoader.loadAsset(faceMeshTracker.context, "shaders/warp_mls_vert.glsl"), AssetLoader.loadAsset(faceMeshTracker.context, "shaders/warp_frag.glsl"));
                        faceMeshTracker.warpShader = new RenderProgramState(faceMeshTracker.inputAngle);
                        int[] warpTextureIds = new int[1];
                        GLES20.glGenTextures(1, warpTextureIds, 0);
                        faceMeshTracker.warpTexture = warpTextureIds[0];
                        GLES20.glBindTexture(3553, warpTextureIds[0]);
                        // An immutable 1024x2 RGBA32F texture with one mip level. ES 3 does not
                        // require 32-bit float textures to support linear filtering, so nearest
                        // filtering follows.
                        GLES30.glTexStorage2D(3553, 1, 34836, 1024, 2);
                        GLES20.glTexParameteri(3553, 10241, 9728);
                        GLES20.glTexParameteri(3553, 10240, 9728);
                        // The camera vertex buffer is filled from the camera's float vertices with
                        // dynamic usage, so later updates can rewrite it.
                        int[] vertexBufferIds = new int[1];
                        GLES20.glGenBuffers(1, vertexBufferIds, 0);
                        faceMeshTracker.vertexBuffer2 = vertexBufferIds[0];
                        GLES20.glBindBuffer(34962, faceMeshTracker.vertexBuffer2);
                        // The buffer holds vertices.length x 4 bytes and is rewound after put, so
                        // glBufferData uploads from element 0.
                        FloatBuffer cameraVertices = ByteBuffer.allocateDirect(faceMeshTracker.camera.vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        ((Buffer) cameraVertices.put(faceMeshTracker.camera.vertices)).position(0);
                        GLES20.glBufferData(34962, faceMeshTracker.camera.vertices.length * 4, cameraVertices, 35048);
                        int[] indexVboIds = new int[1];
                        GLES20.glGenBuffers(1, indexVboIds, 0);
                        faceMeshTracker.indexVbo = indexVboIds[0];
                        GLES20.glBindBuffer(34963, faceMeshTracker.indexVbo);
                        // Camera indices are 32-bit ints (4 bytes each), unlike the 16-bit mesh
                        // indices.
                        IntBuffer cameraIndices = ByteBuffer.allocateDirect(faceMeshTracker.camera.indices.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
                        ((Buffer) cameraIndices.put(faceMeshTracker.camera.indices)).position(0);
                        GLES20.glBufferData(34963, faceMeshTracker.camera.indices.length * 4, cameraIndices, 35044);
                        // GL_EXTENSIONS
                        String extensions = GLES20.glGetString(7939);
                        // glGetString can return null, so an empty string stands in and the check
                        // below sees no extension.
                        if (extensions == null) {
                            extensions = "";
                        }
                        // Presence of GL_EXT_disjoint_timer_query is stored in pendingFrame, and
                        // only in that case are the six stage timers reset.
                        faceMeshTracker.pendingFrame = StringUtil.contains(extensions, "GL_EXT_disjoint_timer_query");
                        if (faceMeshTracker.pendingFrame) {
                            faceMeshTracker.regionTimer.reset();
                            faceMeshTracker.highlightTimer.reset();
                            faceMeshTracker.smoothTimer.reset();
                            faceMeshTracker.spotTimer.reset();
                            faceMeshTracker.frameTimer.reset();
                            faceMeshTracker.stickerTimer.reset();
                        }
                        faceMeshTracker.glHelper.getClass();
                        // The listener is installed before polling is scheduled.
                        faceMeshTracker.glHelper.listener = new Listener(faceMeshTracker, 0);
                        StatsCollector statsCollector = faceMeshTracker.glHelper;
                        // paused acts as a once-only guard: the poll task is posted, 1000 ms later
                        // on the main handler, only when paused was false, so running setup again
                        // does not post it twice.
                        if (!statsCollector.paused) {
                            statsCollector.paused = true;
                            statsCollector.mainHandler.postDelayed(statsCollector.pollTask, 1000L);
                        }
                        // The tracker's surface size is set to 1x1, matching the pbuffer, and the
                        // viewport matches it.
                        FaceMeshTracker tracker = this.renderThread.owner;
                        tracker.surfaceWidth = 1;
                        tracker.surfaceHeight = 1;
                        GLES20.glViewport(0, 0, 1, 1);
                        if (!tracker.mirrored) {
                            tracker.mirrored = true;
                        }
                        // Reached only after every setup step above has run without throwing.
                        success = true;
                    }
                    // False means an EGL step failed. The handles created up to that point stay
                    // stored on the thread for action 0 to destroy.
                    return Boolean.valueOf(success);
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws. The outer throw lets the compiler accept that this catch
            // branch never finishes normally.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, including checked ones such as JSONException, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased at runtime,
        // so checked exceptions pass through without a ClassCastException.
        throw (T) thrown;
    }
}
