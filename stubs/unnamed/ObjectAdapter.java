// Stands in for the encoders library's object encoder type (renamed copy); callers only pass it on.
package unnamed;

public interface ObjectAdapter {
}
