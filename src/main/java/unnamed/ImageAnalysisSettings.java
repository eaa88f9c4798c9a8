/*
 * Builds, once at class load, the default image-analysis config: 640x480 default resolution, mode
 * 1, rotation 0, a VGA size selector and the default dynamic range, wrapped in an AnalysisConfig.
 */
package unnamed;

import android.util.Size;

/**
 * Default image analysis configuration.
 */
public final class ImageAnalysisSettings {
      public static final AnalysisConfig config;

      static {
         Size size = new Size(640, 480);
         FilterCodec codec = FilterCodec.typeOne;
         PreviewSize previewSize = new PreviewSize(SizeUtil.RESOLUTION_VGA);
         SizeSelector filterSpec = new SizeSelector(codec, previewSize);
         // The builder's mutable options collect every setting before ImmutableOptions.from turns
         // them into the final config.
         ConfigBuilder holder = new ConfigBuilder(3);
         Option resolutionKey = OutputOptions.DEFAULT_RESOLUTION;
         MutableOptions options = holder.options;
         options.put(resolutionKey, size);
         options.put(CameraOption.MODE, 1);
         options.put(OutputOptions.ROTATION, 0);
         options.put(OutputOptions.SELECTOR, filterSpec);
         RangeProfile range = RangeProfile.DEFAULT;
         if (!range.equals(range)) {
            throw new UnsupportedOperationException("ImageAnalysis currently only supports SDR");
         }
         options.put(FormatOptions.RANGE, range);
         config = new AnalysisConfig(ImmutableOptions.from(options));
      }
}
