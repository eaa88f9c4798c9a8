/*
 * Adds zero-shutter-lag control to image capture sessions. After the base options are applied,
 * applyConfig reads the capture config's ZSL option and, only when the Pixel HDR+ quirk is
 * registered, writes CONTROL_ENABLE_ZSL into a fresh option set added to the session builder.
 * INSTANCE is the shared instance.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.internal.compat.quirk.ImageCapturePixelHDRPlusQuirk;

public final class ZslCaptureOptions extends CaptureOptionsBase {
    public static final ZslCaptureOptions INSTANCE;

    static {
        new LutLoader(4);
        INSTANCE = new ZslCaptureOptions();
    }

    @Override
    public final void applyConfig(CaptureConfig configuration, ConfigBuilder sessionConfigBuilder) {
        super.applyConfig(configuration, sessionConfigBuilder);
        if (configuration instanceof ImageCaptureConfig) {
            ForwardingConfig imageCaptureConfig = (ForwardingConfig) ((ImageCaptureConfig) configuration);
            MutableOptions config = MutableOptions.create();
            Option option = ImageCaptureConfig.OPTION_ZSL_DISABLED;
            // Without the option, without the quirk, or with a mode other than 0 or 1, the option
            // set stays empty.
            if (imageCaptureConfig.hasKey(option)) {
                int mode = (Integer) imageCaptureConfig.getValue(option);
                ImageCapturePixelHDRPlusQuirk enableZslQuirk = (ImageCapturePixelHDRPlusQuirk) QuirkRegistry.INSTANCE.get(ImageCapturePixelHDRPlusQuirk.class);
                if (enableZslQuirk != null) {
                    // 0 enables ZSL, 1 disables it
                    if (mode == 0) {
                        config.insertOption(OptionFactory.createOption(CaptureRequest.CONTROL_ENABLE_ZSL), true);
                    } else if (mode == 1) {
                        config.insertOption(OptionFactory.createOption(CaptureRequest.CONTROL_ENABLE_ZSL), false);
                    }
                }
            }
            // The options are added even when empty, wrapped in an OptionAction of kind 7.
            sessionConfigBuilder.add(new OptionAction(ImmutableOptions.from(config), 7));
        } else {
            // Any other config type only logs, leaving the builder with just what the base class
            // added.
            ErrorLog.error("config is not ImageCaptureConfig");
        }
    }
}
