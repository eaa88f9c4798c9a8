/*
 * Pairs a key event with a handled flag and an index that starts at the length of the responder
 * array in state.first.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventState {
  public final Config state;
  public final KeyEvent event;
  public int index;
  public boolean handled;

  public KeyEventState(Config state, KeyEvent keyEvent) {
    this.state = state;
    this.index = ((KeyResponder[]) state.first).length;
    this.handled = false;
    this.event = keyEvent;
  }
}
