// Stands in for the library type that ComponentHost.attach takes (a renamed copy); no member of it
// is called.
package unnamed;

public interface Attachment {
}
