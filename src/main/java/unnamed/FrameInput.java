package unnamed;

/**
 * One frame's statistics as ImageTuner.update reads them: the luma histogram over pixelCount
 * pixels, mean luma and contrast, motion, colour temperature (negative when unknown), the share of
 * highlights, four zone lumas, sharpness, four hue statistics and the mean of each channel.
 */
public final class FrameInput {
    public float motion;
    public int pixelCount;
    public int[] histogram = new int[256];
    public float contrast;
    public float meanLuma;
    public float colorTemperature = -1.0f;
    public float highlightRatio;
    public float zoneLuma0;
    public float zoneLuma1;
    public float zoneLuma2;
    public float zoneLuma3;
    public float sharpness;
    public float hueStat0;
    public float hueStat1;
    public float hueStat2;
    public float hueStat3;
    public float meanRed;
    public float meanGreen;
    public float meanBlue;
}
