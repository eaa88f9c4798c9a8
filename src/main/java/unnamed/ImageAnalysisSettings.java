package unnamed;

import android.util.Size;

/**
 * Default image analysis configuration.
 */
public final class ImageAnalysisSettings {
      /**
       * Built once in the static initializer and shared by every user of this class.
       */
      public static final AnalysisConfig config;

      static {
         // The default analysis resolution is 640x480.
         Size size = new Size(640, 480);
         FilterCodec codec = FilterCodec.typeOne;
         PreviewSize previewSize = new PreviewSize(Aspect.DEFAULT);
         FilterSpec filterSpec = new FilterSpec(codec, previewSize);
         OptionsHolder holder = new OptionsHolder(3);
         ImplOption resolutionKey = ImageKeys.RESOLUTION;
         OptionBundle options = holder.options;
         options.put(resolutionKey, size);
         options.put(CameraOption.ROTATION, 1);
         options.put(ImageKeys.BACKPRESSURE, 0);
         options.put(ImageKeys.FILTER, filterSpec);
         ColorRange range = ColorRange.SDR;
         if (!range.equals(range)) {
            throw new UnsupportedOperationException("ImageAnalysis currently only supports SDR");
         }
         // Only SDR is ever stored as the dynamic range here.
         options.put(OutputKeys.DYNAMIC_RANGE, range);
         config = new AnalysisConfig(CaptureNodeFactory.from(options));
      }
}
