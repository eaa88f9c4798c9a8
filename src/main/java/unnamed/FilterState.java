package unnamed;

/**
 * Holder whose fields each role reads as its own types. In the TransportContext builder role
 * (kind 2) target holds the backend name, attribute the Priority and payload the extras bytes.
 */
public final class FilterState {
    public final int kind;
    public Object target;
    public Object attribute;
    public Object payload;

    public FilterState(int kind) {
        this.kind = kind;
    }

    /** Builder role: sets the backend name, which must not be null. */
    public FilterState setName(String name) {
        if (name == null) {
            throw new NullPointerException("Null backendName");
        }
        this.target = name;
        return this;
    }

    /** Builder role: the TransportContext of the name, extras and priority set so far. */
    public TransportContext build() {
        String missing = "";
        if (this.target == null) {
            missing = " backendName";
        }
        if (this.attribute == null) {
            missing = missing.concat(" priority");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new TransportContext((String) this.target, (byte[]) this.payload, (Priority) this.attribute);
    }
}
