package unnamed;

/**
 * Colour helper of the style passes (called under this name by StylePipeline): turns a palette
 * colour round the hue circle.
 */
public final class Logger2 {
    private Logger2() {
    }

    /**
     * Writes the RGB colour (components 0..1) with its hue turned by degrees into out[offset..offset+2];
     * saturation and value stay. 0 degrees gives the colour back, and grey has no hue to turn.
     */
    public static void sampleCircle(double[] rgb, double degrees, double[] out, int offset) {
        double r = rgb[0];
        double g = rgb[1];
        double b = rgb[2];
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double delta = max - min;
        if (delta <= 0.0) {
            out[offset] = r;
            out[offset + 1] = g;
            out[offset + 2] = b;
            return;
        }
        double hue;
        if (max == r) {
            hue = 60.0 * ((g - b) / delta);
        } else if (max == g) {
            hue = 60.0 * ((b - r) / delta + 2.0);
        } else {
            hue = 60.0 * ((r - g) / delta + 4.0);
        }
        hue = (hue + degrees) % 360.0;
        if (hue < 0.0) {
            hue += 360.0;
        }
        double sector = hue / 60.0;
        double x = delta * (1.0 - Math.abs(sector % 2.0 - 1.0));
        double rr;
        double gg;
        double bb;
        if (sector < 1.0) {
            rr = delta; gg = x; bb = 0.0;
        } else if (sector < 2.0) {
            rr = x; gg = delta; bb = 0.0;
        } else if (sector < 3.0) {
            rr = 0.0; gg = delta; bb = x;
        } else if (sector < 4.0) {
            rr = 0.0; gg = x; bb = delta;
        } else if (sector < 5.0) {
            rr = x; gg = 0.0; bb = delta;
        } else {
            rr = delta; gg = 0.0; bb = x;
        }
        out[offset] = rr + min;
        out[offset + 1] = gg + min;
        out[offset + 2] = bb + min;
    }
}
