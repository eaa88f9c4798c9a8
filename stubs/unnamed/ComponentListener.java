// Stands in for the library listener type that ComponentHost.register takes (a renamed copy); no
// member of it is called.
package unnamed;

public interface ComponentListener {
}
