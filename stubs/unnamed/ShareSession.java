// Stand-in for an unidentified library type (renamed copy) whose launch the merged share_plus
// provider lambda calls; only the called member.
package unnamed;

public interface ShareSession {
    Object launch(Object arg, int flags, int mask);
}
