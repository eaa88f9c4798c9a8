// Stand-in for Flutter's TextEditingDelta (renamed copy): one edit of the editing state, with the
// text before it, the replaced range and new text, and the selection and composing region after it.
package unnamed;

public class TextEditRecord {
    public String oldText;
    public String newText;
    public int start;
    public int end;
    public int selectionStart;
    public int selectionEnd;
    public int composingStart;
    public int composingEnd;
}
