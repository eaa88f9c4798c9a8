// Stands in for a kotlin continuation with its context (renamed copy).
package unnamed;

public abstract class ContextResumable implements Resumable {
    public ExecutionContext context;
}
