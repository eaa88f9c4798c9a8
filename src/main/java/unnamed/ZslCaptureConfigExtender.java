/*
 * Extends the base capture option applier for image capture. After the base step, it reads the
 * HDR+ option and, only when the HDR+ quirk is present, sets CONTROL_ENABLE_ZSL on or off. It then
 * passes the collected options to the image reader wrapper. A single shared INSTANCE is built in
 * the static initializer.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.internal.compat.quirk.ImageCapturePixelHDRPlusQuirk;

public final class ZslCaptureConfigExtender extends CaptureOptionApplier {
    public static final ZslCaptureConfigExtender INSTANCE;

    static {
        new LookLoader2(4);
        INSTANCE = new ZslCaptureConfigExtender();
    }

    @Override
    public final void applyConfig(final Landmark landmark, final ImageReaderWrapper imageReaderWrapper) {
        super.applyConfig(landmark, imageReaderWrapper);
        // For any other config type, the problem is reported and nothing beyond the base step is
        // applied.
        if (!(landmark instanceof ImageCaptureConfig)) {
            Checks.report("config is not ImageCaptureConfig");
        } else {
            final ImageCaptureConfig captureConfig = (ImageCaptureConfig) landmark;
            final ConfigBuilder create = ConfigBuilder.create();
            if (captureConfig.containsOption(ImageCaptureConfig.HDR_PLUS_OPTION)) {
                final int intValue = (int) captureConfig.retrieveOption(ImageCaptureConfig.HDR_PLUS_OPTION);
                // With the HDR+ quirk present, the option value decides whether ZSL is turned on or off
                if (Quirks.INSTANCE.get(ImageCapturePixelHDRPlusQuirk.class) != null) {
                    // A value of 0 enables ZSL and 1 disables it; any other value leaves the key
                    // unset.
                    if (intValue == 0) {
                        create.insertOption(OptionAdapter.fromKey(CaptureRequest.CONTROL_ENABLE_ZSL), true);
                    } else if (intValue == 1) {
                        create.insertOption(OptionAdapter.fromKey(CaptureRequest.CONTROL_ENABLE_ZSL), false);
                    }
                }
            }
            // This call runs even when nothing was inserted into the builder.
            imageReaderWrapper.applyParameters(new OptionAdapter(ConfigFactory.build(create), 7));
        }
    }
}
