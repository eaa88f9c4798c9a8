/*
 * Drives a camera preview. It builds a processing pipeline node for the suggested configuration,
 * hands its surface request to a SurfaceProvider, and registers one session configuration with the
 * frame rate, rotation and implementation options. Before creating a new pipeline, bindSurface
 * tears down the previous one through releaseResources. Binding runs again when a surface provider
 * is set after a resolution is known, and when a merged configuration arrives. onDetach releases
 * the pipeline, its surface holder and the error-listener releaser.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

public final class PreviewUseCase extends UseCase {
    public static final PreviewConfig DEFAULTS = new PreviewConfig();
    public static final Executor DEFAULT_EXECUTOR = new android.os.Handler(android.os.Looper.getMainLooper())::post;
    /**
     * Builder kept from the last bindSurface. onSuggestedConfig adds options to it and rebuilds
     * the session configuration, so bindSurface must run first.
     */
    public PreviewConfigBuilder requestBuilder;
    public PipelineNode pipelineNode;
    public SurfaceOutputImpl pipelineHolder;
    public SurfaceOutputRequest outputNode;
    /**
     * Error listener of the current session builder, replaced on each bindSurface.
     */
    public ReleasableRef surfaceReleaser;
    /**
     * Set to the main-thread dispatcher in setSurfaceProvider; bindSurface uses it to deliver the
     * surface request.
     */
    public Executor callbackExecutor;
    public SurfaceRequestHandler surfaceProvider;

    public final void releaseResources() {
        // Closes the releaser, then the surface holder, then the pipeline node. Each field is
        // nulled, so a second call does nothing, and outputNode is only dropped, never closed.
        ReleasableRef releasableRef = this.surfaceReleaser;
        if (releasableRef != null) {
            releasableRef.close();
            this.surfaceReleaser = null;
        }
        SurfaceOutputImpl surfaceOutputImpl = this.pipelineHolder;
        if (surfaceOutputImpl != null) {
            surfaceOutputImpl.close();
            this.pipelineHolder = null;
        }
        PipelineNode pipelineNode = this.pipelineNode;
        if (pipelineNode != null) {
            pipelineNode.close();
            this.pipelineNode = null;
        }
        this.outputNode = null;
    }

    public final void setSurfaceProvider(SurfaceRequestHandler surfaceProvider) {
        GfxSchemaLoader.assertMainThread();
        this.surfaceProvider = surfaceProvider;
        this.callbackExecutor = DEFAULT_EXECUTOR;
        SuggestedConfig suggestedConfig = this.attachedSpec;
        // The pipeline is rebuilt only once an attached spec with a resolution exists. Before that
        // the provider is just stored for the next bindSurface.
        if ((suggestedConfig != null ? suggestedConfig.resolution : null) != null) {
            bindSurface((ContextSource) this.currentConfig, suggestedConfig);
            notifyReset();
        }
        notifyState();
    }

    public final void bindSurface(ContextSource contextSource, SuggestedConfig suggestedConfig) {
        GfxSchemaLoader.assertMainThread();
        CameraInfoInternal camera = getCamera();
        Objects.requireNonNull(camera);
        // Closes everything from the previous binding first, which the state check below relies
        // on.
        releaseResources();
        CommonUtils.checkState(this.pipelineNode == null, null);
        Matrix matrix = this.sensorToBufferTransform;
        boolean hasTransform = camera.hasTransform();
        Size size = suggestedConfig.resolution;
        Rect rect = this.viewPortCropRect;
        // A crop rect from setCropRect takes precedence. Otherwise a 1920x1080 resolution gives
        // the full-frame rect 0,0,1920,1080. With neither, requireNonNull throws.
        if (rect == null) {
            // Without a view port crop rect the whole resolution is used
            rect = size != null ? new Rect(0, 0, size.getWidth(), size.getHeight()) : null;
        }
        Objects.requireNonNull(rect);
        int rotation = getRelativeRotation(camera, isMirroringRequired(camera));
        // Target rotation from the config, or -1 when OPTION_ROTATION is absent.
        int targetRotation = ((Integer) ((ConfigImpl) this.currentConfig).retrieveOption(ConfigImpl.OPTION_ROTATION, -1)).intValue();
        // Mirroring is applied only when the camera has a transform and mirroring is required.
        boolean mirroring = camera.hasTransform() && isMirroringRequired(camera);
        PipelineNode pipelineNode = new PipelineNode(1, 34, suggestedConfig, matrix, hasTransform, rect, rotation, targetRotation, mirroring);
        this.pipelineNode = pipelineNode;
        RefreshCallback refreshCallback = new RefreshCallback(this, 23);
        GfxSchemaLoader.assertMainThread();
        pipelineNode.checkNotClosed();
        pipelineNode.invalidatedListeners.add(refreshCallback);
        this.outputNode = this.pipelineNode.createSurfaceRequest(true);
        // The deferrable surface of the request becomes pipelineHolder, which releaseResources
        // closes and addSurface below attaches to the session.
        this.pipelineHolder = this.outputNode.deferrableSurface;
        // Without a provider no surface request is delivered and no surface is added, though the
        // session configuration is still built and published.
        if (this.surfaceProvider != null) {
            CameraInfoInternal currentCamera = getCamera();
            PipelineNode currentNode = this.pipelineNode;
            if (currentCamera != null && currentNode != null) {
                int currentRotation = getRelativeRotation(currentCamera, isMirroringRequired(currentCamera));
                int currentTargetRotation = ((Integer) ((ConfigImpl) this.currentConfig).retrieveOption(ConfigImpl.OPTION_ROTATION, -1)).intValue();
                // Pushes the current rotation values into the new node on the main thread.
                GfxSchemaLoader.runOnMainThread(new PipelineUpdate(currentNode, currentRotation, currentTargetRotation));
            }
            SurfaceRequestHandler surfaceProvider = this.surfaceProvider;
            surfaceProvider.getClass();
            SurfaceOutputRequest outputNode = this.outputNode;
            outputNode.getClass();
            this.callbackExecutor.execute(new SurfaceRunnable(22, surfaceProvider, outputNode));
        }
        PreviewConfigBuilder previewConfigBuilder = PreviewConfigBuilder.create(contextSource, suggestedConfig.resolution);
        ImageReaderWrapper imageReaderWrapper = previewConfigBuilder.repeatingBuilder;
        Range range = suggestedConfig.frameRateRange;
        imageReaderWrapper.getClass();
        ((MutableOptions) imageReaderWrapper.delegate).insertOption(CaptureConfigOptions.FRAME_RATE_RANGE, range);
        int surfaceRotation = contextSource.getSurfaceRotation();
        // A surface rotation of 0 is not written, which leaves that option unset.
        if (surfaceRotation != 0) {
            imageReaderWrapper.getClass();
            if (surfaceRotation != 0) {
                ((MutableOptions) imageReaderWrapper.delegate).insertOption(Landmark.OPTION_SURFACE_ROTATION, Integer.valueOf(surfaceRotation));
            }
        }
        MutableConfig mutableConfig = suggestedConfig.implementationOptions;
        if (mutableConfig != null) {
            imageReaderWrapper.applyParameters(mutableConfig);
        }
        if (this.surfaceProvider != null) {
            previewConfigBuilder.addSurface(this.pipelineHolder, suggestedConfig.dynamicRange, (Integer) ((ConfigImpl) this.currentConfig).retrieveOption(ConfigImpl.OPTION_MIRROR, -1));
        }
        ReleasableRef releasableRef = this.surfaceReleaser;
        if (releasableRef != null) {
            releasableRef.close();
        }
        // A new releaser becomes the builder's error listener, so each binding has its own.
        RefCleanup refCleanup = new RefCleanup(this, 3);
        this.surfaceReleaser = new ReleasableRef(refCleanup);
        previewConfigBuilder.errorListener = this.surfaceReleaser;
        this.requestBuilder = previewConfigBuilder;
        ArrayList sessionConfigs = new ArrayList(1);
        sessionConfigs.add(Objects.requireNonNull(previewConfigBuilder.build()));
        // Publishes exactly one session configuration for this use case.
        updateSessionConfigs(Collections.unmodifiableList(sessionConfigs));
    }

    @Override // unnamed.UseCase
    public final Landmark buildUseCase(boolean applyDefaults, ConfigProvider configProvider) {
        DEFAULTS.getClass();
        Landmark landmark = PreviewConfig.DEFAULT_CONFIG;
        // Starts from the provider's config for the default capture type. PreviewConfig defaults
        // are merged in only when applyDefaults is true, and a null result means no config.
        MutableConfig mutableConfig = configProvider.getConfig(landmark.getCaptureType(), 1);
        if (applyDefaults) {
            mutableConfig = MutableConfig.merge(mutableConfig, landmark);
        }
        if (mutableConfig == null) {
            return null;
        }
        return new ContextSource(ImmutableOptions.from(createConfigBuilder(mutableConfig).mutableOptions));
    }

    @Override // unnamed.UseCase
    public final Set getSupportedModes() {
        HashSet hashSet = new HashSet();
        hashSet.add(1);
        return hashSet;
    }

    @Override // unnamed.UseCase
    public final ConfigBuilder createConfigBuilder(MutableConfig mutableConfig) {
        return new ConfigBuilder(MutableOptions.from(mutableConfig), 5);
    }

    @Override // unnamed.UseCase
    public final Landmark applyDefaults(CameraInfoSource cameraInfoSource, ConfigBuilder configBuilder) {
        // Every config built here gets INPUT_FORMAT set to 34, whatever camera info is passed in.
        configBuilder.getMutableConfig().insertOption(ObjectOption.INPUT_FORMAT, 34);
        return configBuilder.buildConfig();
    }

    @Override
    public final String toString() {
        return "Preview:".concat(getName());
    }

    @Override // unnamed.UseCase
    public final SuggestedConfig onSuggestedConfig(MutableConfig mutableConfig) {
        // Reads requestBuilder and attachedSpec without null checks, so a prior bindSurface is
        // required. The returned spec is the attached one with only its implementation options
        // replaced.
        this.requestBuilder.addImplementationOptions(mutableConfig);
        ArrayList sessionConfigs = new ArrayList(1);
        sessionConfigs.add(Objects.requireNonNull(this.requestBuilder.build()));
        updateSessionConfigs(Collections.unmodifiableList(sessionConfigs));
        SuggestedConfigBuilder transform = this.attachedSpec.toBuilder();
        transform.implementationOptions = mutableConfig;
        return transform.build();
    }

    @Override // unnamed.UseCase
    public final SuggestedConfig mergeConfig(SuggestedConfig suggestedConfig, SuggestedConfig previousConfig) {
        // A merged config always triggers a full rebind with the current config; the previous
        // config is not consulted.
        bindSurface((ContextSource) this.currentConfig, suggestedConfig);
        return suggestedConfig;
    }

    @Override // unnamed.UseCase
    public final void onDetach() {
        releaseResources();
    }

    @Override // unnamed.UseCase
    public final void setCropRect(Rect rect) {
        // The rect is stored even when no camera or pipeline exists yet, so the next bindSurface
        // picks it up.
        this.viewPortCropRect = rect;
        CameraInfoInternal camera = getCamera();
        PipelineNode pipelineNode = this.pipelineNode;
        if (camera == null || pipelineNode == null) {
            return;
        }
        int rotation = getRelativeRotation(camera, isMirroringRequired(camera));
        int targetRotation = ((Integer) ((ConfigImpl) this.currentConfig).retrieveOption(ConfigImpl.OPTION_ROTATION, -1)).intValue();
        GfxSchemaLoader.runOnMainThread(new PipelineUpdate(pipelineNode, rotation, targetRotation));
    }

    public PreviewUseCase(Landmark landmark) {
        super(landmark);
    }
}
