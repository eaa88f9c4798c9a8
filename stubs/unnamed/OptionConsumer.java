// Stand-in for a merged library callback holding two payloads chosen by kind; DispatchRunnable
// reads them (kind 18) and registers one as a surface request's completion listener (kind 8).
package unnamed;

public final class OptionConsumer implements Consumer2 {
    public final int kind;
    public final Object payload;
    public final Object payload2;

    public OptionConsumer(int kind, Object payload, Object payload2) {
        this.kind = kind;
        this.payload = payload;
        this.payload2 = payload2;
    }

    @Override
    public final void accept(Object value) {
    }
}
