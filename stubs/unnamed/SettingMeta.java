// Stand-in for the first part of CameraX's ResolutionSelector (renamed copy); merging only moves it.
package unnamed;

public class SettingMeta {
}
