// Stand-in for the second part of CameraX's ResolutionSelector (renamed copy); merging only moves it.
package unnamed;

public class SettingProperties {
}
