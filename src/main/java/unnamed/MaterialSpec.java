package unnamed;

/**
 * A model's material overrides: shading mode and toon steps, rim light, emission, how much scene
 * light it takes, and the matcap image index (-1: none) with its amount.
 */
public final class MaterialSpec {
    public final String shading;
    public final int toonSteps;
    public final double[] rimColor;
    public final double rimPower;
    public final double rimAmount;
    public final double[] emissive;
    public final double emissiveStrength;
    public final double sceneLight;
    public final int matcap;
    public final double matcapAmount;

    public MaterialSpec(String shading, int toonSteps, double[] rimColor, double rimPower, double rimAmount,
            double[] emissive, double emissiveStrength, double sceneLight, int matcap, double matcapAmount) {
        this.shading = shading;
        this.toonSteps = toonSteps;
        this.rimColor = rimColor;
        this.rimPower = rimPower;
        this.rimAmount = rimAmount;
        this.emissive = emissive;
        this.emissiveStrength = emissiveStrength;
        this.sceneLight = sceneLight;
        this.matcap = matcap;
        this.matcapAmount = matcapAmount;
    }
}
