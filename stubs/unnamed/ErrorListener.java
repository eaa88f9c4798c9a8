// Stands in for kotlinx's cancel handler base (a renamed copy): told of a failure.
package unnamed;

public abstract class ErrorListener {
    public abstract void onFailure(Throwable throwable);
}
