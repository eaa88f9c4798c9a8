package unnamed;

/**
 * A value pair tagged with its kind. Kind 10 is the built-in preset index: value is the default
 * preset name and extra the ordered list of preset names.
 */
public final class DataRecord {
    public final int kind;
    public final Object value;
    public final Object extra;

    public DataRecord(int kind, Object value, Object extra) {
        this.kind = kind;
        this.value = value;
        this.extra = extra;
    }
}
