// Stand-in for Flutter's TextInputChannel.TextEditState (renamed copy): a text with its selection
// and composing region (negative values: none).
package unnamed;

public class TextState {
    public String text;
    public int selectionStart;
    public int selectionEnd;
    public int composingStart;
    public int composingEnd;
}
