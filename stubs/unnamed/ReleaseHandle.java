// Stand-in for a library handle released once.
package unnamed;

public interface ReleaseHandle {
    void release();
}
