// Stands in for the failure callback (a renamed kotlin function type) that an ErrorForwarder
// passes failures to.
package unnamed;

public interface ErrorSink {
    void onFailure(Throwable throwable);
}
