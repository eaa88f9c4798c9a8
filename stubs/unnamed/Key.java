// Stand-in for the key of a FrameQueue entry.
package unnamed;

public class Key {
}
