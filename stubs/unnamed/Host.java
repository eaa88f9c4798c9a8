// Stand-in for a renamed copy of a library host type that Binder.bindTo receives.
package unnamed;

public interface Host {
}
