// Stands in for CameraX Futures.transform's function adapter (renamed copy): maps the input value
// through the wrapped function.
package unnamed;

public final class TransformAdapter implements AsyncTransform {
    public final ProviderMapper mapper;
    public final int kind;

    public TransformAdapter(ProviderMapper mapper, int kind) {
        this.mapper = mapper;
        this.kind = kind;
    }

    @Override
    public Object transform(TransformInput input, TaskContinuation continuation) {
        return mapper.apply(input.value);
    }
}
