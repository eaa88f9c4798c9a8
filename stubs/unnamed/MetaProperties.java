// Stand-in for CameraX's ResolutionSelector (renamed copy) as config merging reads it: two parts,
// either of which may be unset (null).
package unnamed;

public final class MetaProperties {
    public final SettingMeta meta;
    public final SettingProperties properties;

    public MetaProperties(SettingMeta meta, SettingProperties properties) {
        this.meta = meta;
        this.properties = properties;
    }
}
