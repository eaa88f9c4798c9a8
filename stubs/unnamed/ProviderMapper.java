// Stands in for the Function adapter around ProviderFactory (renamed copy).
package unnamed;

public final class ProviderMapper {
    public final ProviderFactory factory;
    public final int kind;

    public ProviderMapper(ProviderFactory factory, int kind) {
        this.factory = factory;
        this.kind = kind;
    }

    public Object apply(Object input) {
        return factory.apply(input);
    }
}
