// Stands in for the owner type named in a renamed kotlin function reference.
package unnamed;

public interface CallbackInvoker {
}
