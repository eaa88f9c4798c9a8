// Stand-in for Flutter's FlutterView (renamed copy) as its UI display listener reads it: whether
// the Flutter UI is displayed, and the listeners the display events are passed on to.
package unnamed;

import java.util.HashSet;

public class ListenerHub {
    public boolean displaying;
    public final HashSet listeners = new HashSet();
}
