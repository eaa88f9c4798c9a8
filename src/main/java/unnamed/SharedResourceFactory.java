/*
 * Supplies objects on demand. Each static constant carries a type code, and create builds a fresh
 * object for that code on every call, so any sharing depends on the caller keeping the result. The
 * results range from a window-layout backend and executors to a main-thread Handler, a vertex
 * total and precomputed landmark index arrays.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SharedResourceFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final SharedResourceFactory WINDOW_EXTENSIONS = new SharedResourceFactory(0,0);
    public static final SharedResourceFactory SINGLE_THREAD_EXECUTOR = new SharedResourceFactory(0,1);
    public static final SharedResourceFactory FIXED_THREAD_POOL = new SharedResourceFactory(0, 2);
    public static final SharedResourceFactory PROCESSING_TIMING = new SharedResourceFactory(0,3);
    public static final SharedResourceFactory MAIN_HANDLER = new SharedResourceFactory(0,4);
    public static final SharedResourceFactory SUPPORTED_FORMATS = new SharedResourceFactory(0,5);
    public static final SharedResourceFactory LANDMARK_SLICE = new SharedResourceFactory(0,6);
    public static final SharedResourceFactory DEFAULT_EXECUTOR = new SharedResourceFactory(0,7);
    /**
     * Chooses the branch in create; codes above 6 fall to the default single-thread executor.
     */
    public final int type;

    @Override
    public final Object invoke() {
        int count;
        switch (this.type) {
            // Returns null when no class loader or layout component is available, or when any step
            // throws. Otherwise extension level 2 or higher gets the modern backend, level 1 gets
            // the legacy one with a registrar, and lower levels get an empty backend.
            case 0:
                Object backend = null;

                try {
                    ClassLoader classLoader = WindowBackendHolder.class.getClassLoader();
                    ExtensionsLoader extensionsLoader;
                    if (classLoader != null) {
                        extensionsLoader = new ExtensionsLoader(classLoader, new WindowLayoutRegistrar(classLoader));
                    } else {
                        extensionsLoader = null;
                    }
                    if (extensionsLoader != null) {
                        WindowLayoutComponent e = extensionsLoader.getWindowLayoutComponent();
                        if (e != null) {
                            WindowLayoutRegistrar windowLayoutRegistrar = new WindowLayoutRegistrar(Objects.requireNonNull(classLoader));
                            int a = ExtensionsVersion.getLevel();
                            if (a >= 2) {
                                backend = new ModernLayoutBackend(e);
                            } else if (a == 1) {
                                backend = new LegacyLayoutBackend(e, windowLayoutRegistrar);
                            } else {
                                backend = new EmptyLayoutBackend();
                            }
                        }
                    }
                } catch (Throwable th) {
                    WindowExtensionsLogger logger = WindowExtensionsLogger.INSTANCE;
                }
                return backend;
            case 1:
                return Executors.newSingleThreadExecutor();
            case 2:
                // Three worker threads, with thread creation delegated to NamedThreadFactory.
                return Executors.newFixedThreadPool(3, new NamedThreadFactory(3));
            case 3:
                // Builds the mesh regions and returns the sum of their vertex counts as an
                // Integer, so regions of 10, 20 and 6 vertices give 36; the | 0 leaves the sum
                // unchanged.
                FaceOverlayMeshBuilder meshBuilder = new FaceOverlayMeshBuilder();
                meshBuilder.buildRegions();
                ArrayList<OverlayPart> regions = meshBuilder.regions;
                regions.getClass();
                Iterator<OverlayPart> it = regions.iterator();
                count = 0;
                while (it.hasNext()) {
                    count = (count + it.next().vertexCount) | 0;
                }
                return count;
            case 4:
                return new Handler(Looper.getMainLooper());
            case 5:
                // The first 36 entries of FaceMeshMath.contourIndices form an exclusion set, so that
                // array must hold at least 36 entries.
                int[] iArr = FaceMeshMath.contourIndices;
                HashSet<Integer> landmarkIndices = new HashSet<>(kotlin.collections.MapsKt.mapCapacity(36));
                for (int i = 0; i < 36; i++) {
                    landmarkIndices.add(iArr[i]);
                }

                // LinkedHashSet preserves insertion order
                LinkedHashSet<Integer> uniqueContourIndices = new LinkedHashSet<>();

                int[][] allContourArrays = {
                        FaceMeshMath.contourIndices,
                        FaceMeshMath.browIndices,
                        FaceMeshMath.noseIndices,
                        FaceMeshMath.leftEyeIndices,
                        FaceMeshMath.rightEyeIndices,
                        FaceMeshMath.lipIndices,
                        FaceMeshMath.contourIndicesOffset
                };

                // Every contour index is gathered once in first-seen order, and those also in the
                // exclusion set are then dropped: contours [5, 7, 5, 9] with 7 excluded yield [5,
                // 9].
                for (int[] contourArray : allContourArrays) {
                    for (int index : contourArray) {
                        uniqueContourIndices.add(index);
                    }
                }
                ArrayList<Integer> contourIndex = new ArrayList<>();
                for (Integer index : uniqueContourIndices) {
                    if (!landmarkIndices.contains(index)) contourIndex.add(index);
                }
                return kotlin.collections.CollectionsKt.toIntArray(contourIndex);
            case 6:
                // Returns the part of FaceMeshMath.contourIndices that copyOfRange selects for the
                // bounds 4 and 33.
                return kotlin.collections.ArraysKt.copyOfRange(FaceMeshMath.contourIndices, 4, 33);
            default:
                // Same as type 1: each call creates a new single-thread executor.
                ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                newSingleThreadExecutor.getClass();
                return newSingleThreadExecutor;
        }
    }
    public SharedResourceFactory(int i, int type) {
        super(i);
        this.type = type;
    }
}
