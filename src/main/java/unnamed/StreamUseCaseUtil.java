/*
 * Static tables and checks that link a numeric stream use case to the use case types it may serve.
 * Both maps are filled once at class load, and only on API level 33 or higher. Below that level
 * the maps stay empty and isValidUseCaseCombination always returns false. withStreamUseCase
 * produces an option change only when the value differs, and needsPreviewStabilization reads the
 * stabilization options.
 */
package unnamed;

import android.os.Build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Utils for reading and applying a stream use case. */
public abstract class StreamUseCaseUtil {

    /**
     * Key of type long with a null default. The stream use case is stored under it, and
     * withStreamUseCase compares against it.
     */
    public static final Option STREAM_USE_CASE_KEY =
            new Option("camera2.streamSpec.streamUseCase", long.class, null);

    /**
     * Maps a stream use case value to the use case types accepted with it. It is used for every
     * type except STREAM_SHARING.
     */
    public static final HashMap<Long, Set<UseCaseType>> streamUseCaseMap = new HashMap<>();
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Set<UseCaseType> previewStreamSet = new HashSet<>();
            previewStreamSet.add(UseCaseType.PREVIEW);
            previewStreamSet.add(UseCaseType.METERING_REPEATING);
            streamUseCaseMap.put(4L,
                previewStreamSet);

            Set<UseCaseType> previewVideoStillStreamSet = new HashSet<>();
            previewVideoStillStreamSet.add(UseCaseType.PREVIEW);
            previewVideoStillStreamSet.add(UseCaseType.METERING_REPEATING);
            previewVideoStillStreamSet.add(UseCaseType.IMAGE_ANALYSIS);
            streamUseCaseMap.put(1L,
                previewVideoStillStreamSet);

            Set<UseCaseType> stillCaptureSet = new HashSet<>();
            stillCaptureSet.add(UseCaseType.IMAGE_CAPTURE);
            streamUseCaseMap.put(2L,
                stillCaptureSet);

            Set<UseCaseType> videoRecordSet = new HashSet<>();
            videoRecordSet.add(UseCaseType.VIDEO_CAPTURE);
            streamUseCaseMap.put(3L,
                videoRecordSet);
        }
    }

    /**
     * For STREAM_SHARING, gives the set of child use case types a stream use case value must
     * match. Only 4 and 3 have entries.
     */
    public static final HashMap<Long, Set<UseCaseType>> streamSharingMap = new HashMap<>();
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Set<UseCaseType> previewVideoStillStreamSet = new HashSet<>();
            previewVideoStillStreamSet.add(UseCaseType.PREVIEW);
            previewVideoStillStreamSet.add(UseCaseType.IMAGE_CAPTURE);
            previewVideoStillStreamSet.add(UseCaseType.VIDEO_CAPTURE);
            streamSharingMap.put(4L,
                previewVideoStillStreamSet);

            Set<UseCaseType> previewVideoRecordStreamSet = new HashSet<>();
            previewVideoRecordStreamSet.add(UseCaseType.PREVIEW);
            previewVideoRecordStreamSet.add(UseCaseType.VIDEO_CAPTURE);
            streamSharingMap.put(3L,
                previewVideoRecordStreamSet);
        }
    }

    /**
     * Creates an OptionAction that sets the Stream Use Case. If 'existingOptions' already holds the
     * same Stream Use Case, it returns null.
     */
    public static OptionAction withStreamUseCase(Options existingOptions,
                                                  long streamUseCase) {
        // Returns null only when the key is present with the same value. For example, an existing
        // 3 with a requested 3 gives null, while an existing 3 with a requested 4, or no key at
        // all, gives an action carrying the new value.
        if (existingOptions.containsOption(STREAM_USE_CASE_KEY)
                && ((Long) existingOptions.retrieveOption(STREAM_USE_CASE_KEY)).longValue()
                == streamUseCase) {
            return null;
        } else {
            MutableOptions mutableOptions = MutableOptions.from(existingOptions);
            mutableOptions.insertOption(STREAM_USE_CASE_KEY, streamUseCase);
            return new OptionAction(mutableOptions, 7);
        }
    }

    /**
     * Returns whether the stream use case set is a valid combination.
     */
    public static boolean isValidUseCaseCombination(UseCaseType capturedUseCaseType,
                                                    long streamUseCase,
                                                    List<UseCaseType> validatingUseCases) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (capturedUseCaseType == UseCaseType.STREAM_SHARING) {
                if (!streamSharingMap.containsKey(streamUseCase)) {
                    return false;
                }

                Set<UseCaseType> sharingTypes = streamSharingMap.get(streamUseCase);
                // Sizes must match and every listed type must be in the set. For value 3,
                // [PREVIEW, VIDEO_CAPTURE] passes, [PREVIEW] fails on size and [PREVIEW,
                // IMAGE_CAPTURE] fails on membership.
                if (validatingUseCases.size() != sharingTypes.size()) {
                    return false;
                }

                for (UseCaseType useCaseType : validatingUseCases) {
                    if (!sharingTypes.contains(useCaseType)) {
                        return false;
                    }
                }
                return true;
            }

            // A type is valid when the value's entry contains it. For example, value 1 accepts
            // IMAGE_ANALYSIS but value 4 does not. An unknown value falls through to false.
            if (streamUseCaseMap.containsKey(streamUseCase)) {
                return streamUseCaseMap.get(streamUseCase).contains(capturedUseCaseType);
            }
        }

        return false;
    }

    /**
     * Returns true if stabilization is not forced off, the stabilization mode is 2 and the use
     * case type is the first one of {@link UseCaseType}.
     */
    public static boolean needsPreviewStabilization(Options options,
                                                    UseCaseType useCaseType) {
        // A missing force-off option counts as false, so stabilization is blocked only when it is
        // explicitly forced off.
        boolean shouldForceStabilizationOff =
                (Boolean) options.retrieveOption(CameraOption.FORCE_STABILIZATION_OFF, Boolean.FALSE);
        if (!shouldForceStabilizationOff
                && options.containsOption(StabilizationOption.STABILIZATION_MODE_KEY)) {
            int cameraPreviewStabilizationMode =
                    (Integer) options.retrieveOption(StabilizationOption.STABILIZATION_MODE_KEY);
            // A mode other than 2, e.g. 1, gives false even for the first use case type.
            return useCaseType.ordinal() == 0 && cameraPreviewStabilizationMode == 2;
        }
        return false;
    }
}
