/*
 * Holds editable text for an input method connection and tracks its selection and composing region
 * alongside the characters. Every replace and setSpan appends a TextEditRecord to editRecords.
 * Replace also tells the registered TextChangeListener objects when the text, selection or
 * composing region moved. Between beginBatchEdit and the matching endBatchEdit these notifications
 * are held back. The outermost end compares the state against a snapshot taken at the outermost
 * begin and sends one combined notification. The result of toString is cached, and replace drops
 * the cache whenever the characters really change.
 */
package unnamed;

import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import java.util.ArrayList;

public final class ImeEditable extends SpannableStringBuilder {
    /**
     * Last result of toString, or null when it must be rebuilt from the buffer. Only replace
     * clears it, and only when characters differ, so span-only changes keep it.
     */
    public String cachedText;
    public final InputConnectionHelper inputHelper;
    /**
     * The snapshot fields are filled only when the outermost batch starts with at least one
     * listener. They are read when the outermost batch ends with listeners present.
     */
    public int snapshotComposingEnd;
    public int snapshotComposingStart;
    public String snapshotText;
    /**
     * Nesting level of beginBatchEdit calls; 0 means replace notifies listeners right away.
     */
    public int batchDepth = 0;
    /**
     * Greater than 0 while a listener callback is running, so removeListener can see that it was
     * reached from inside a notification.
     */
    public int notifyDepth = 0;
    public final ArrayList listeners = new ArrayList();
    /**
     * Listeners waiting to join listeners. They are moved over at every endBatchEdit, and only the
     * outermost end first calls each of them with onStateChanged(true).
     */
    public final ArrayList pendingListeners = new ArrayList();
    /**
     * One entry per replace or setSpan call, in call order; restoreState clears it.
     */
    public final ArrayList editRecords = new ArrayList();
    public int snapshotSelectionStart;
    public int snapshotSelectionEnd;

    public ImeEditable(TextState textState, View view) {
        // Created before restoreState runs, because restoreState uses it to set the composing
        // region.
        this.inputHelper = new InputConnectionHelper(view, this);
        if (textState != null) {
            restoreState(textState);
        }
    }

    public final void notifyListeners(boolean textChanged, boolean selectionChanged, boolean composingChanged) {
        // Nothing is sent when all three flags are false. Listeners receive only textChanged, so a
        // selection-only change reaches them as onStateChanged(false).
        if (textChanged || selectionChanged || composingChanged) {
            ArrayList activeListeners = new ArrayList(this.listeners);
            int index = 0;
            // The size is read once, before any callback runs.
            int size = activeListeners.size();
            while (index < size) {
                Object obj = activeListeners.get(index);
                index++;
                TextChangeListener textChangeListener = (TextChangeListener) obj;
                this.notifyDepth++;
                textChangeListener.onStateChanged(textChanged);
                this.notifyDepth--;
            }
        }
    }

    public final void beginBatchEdit() {
        int depth = this.batchDepth + 1;
        this.batchDepth = depth;
        // Only the step from 0 to 1 takes a snapshot, and none is taken while there are no
        // listeners to compare for.
        if (depth != 1 || this.listeners.isEmpty()) {
            return;
        }
        // Remember the state at the start of the outermost batch to detect changes when it ends
        this.snapshotText = toString();
        this.snapshotSelectionStart = Selection.getSelectionStart(this);
        this.snapshotSelectionEnd = Selection.getSelectionEnd(this);
        this.snapshotComposingStart = BaseInputConnection.getComposingSpanStart(this);
        this.snapshotComposingEnd = BaseInputConnection.getComposingSpanEnd(this);
    }

    public final void endBatchEdit() {
        int depth = this.batchDepth;
        // An end without a matching begin is ignored, so batchDepth never drops below 0.
        if (depth == 0) {
            return;
        }
        ArrayList activeListeners = this.listeners;
        ArrayList addedListeners = this.pendingListeners;
        // Only the outermost end sends notifications; inner ends just move pending listeners over
        // and decrement.
        if (depth == 1) {
            ArrayList notifiedListeners = new ArrayList(addedListeners);
            int size = notifiedListeners.size();
            int index = 0;
            while (index < size) {
                Object obj = notifiedListeners.get(index);
                index++;
                TextChangeListener textChangeListener = (TextChangeListener) obj;
                this.notifyDepth++;
                textChangeListener.onStateChanged(true);
                this.notifyDepth--;
            }
            if (!activeListeners.isEmpty()) {
                activeListeners.size();
                // Each flag compares the current state with the begin snapshot, so a batch that
                // changes the text and then restores it reports textChanged as false.
                boolean textChanged = !toString().equals(this.snapshotText);
                boolean selectionChanged = this.snapshotSelectionStart != Selection.getSelectionStart(this) || this.snapshotSelectionEnd != Selection.getSelectionEnd(this);
                boolean composingChanged = this.snapshotComposingStart != BaseInputConnection.getComposingSpanStart(this) || this.snapshotComposingEnd != BaseInputConnection.getComposingSpanEnd(this);
                notifyListeners(textChanged, selectionChanged, composingChanged);
            }
        }
        // Runs at every depth, after the notifications, so listeners moved here were not part of
        // the snapshot comparison above.
        activeListeners.addAll(addedListeners);
        addedListeners.clear();
        this.batchDepth--;
    }

    public final void removeListener(TextChangeListener textChangeListener) {
        if (this.notifyDepth > 0) {
            textChangeListener.toString();
        }
        this.listeners.remove(textChangeListener);
        if (this.batchDepth > 0) {
            // A listener still waiting in pendingListeners is dropped from it only while a batch
            // is open.
            this.pendingListeners.remove(textChangeListener);
        }
    }

    public final void restoreState(TextState textState) {
        // Wrapping the restore in a batch turns the text, selection and composing updates into one
        // notification at the end.
        beginBatchEdit();
        replace(0, length(), textState.text);
        int selectionStart = textState.selectionStart;
        // A negative selectionStart means the restored state has no cursor.
        if (selectionStart >= 0) {
            Selection.setSelection(this, selectionStart, textState.selectionEnd);
        } else {
            Selection.removeSelection(this);
        }
        int composingStart = textState.composingStart;
        int composingEnd = textState.composingEnd;
        // A negative start or an empty or reversed region, such as 2..2 or 5..3, removes the
        // composing spans instead of setting them.
        if (composingStart < 0 || composingStart >= composingEnd) {
            BaseInputConnection.removeComposingSpans(this);
        } else {
            this.inputHelper.setComposingRegion(composingStart, composingEnd);
        }
        // Cleared after the restore's own replace and span changes, so the restore leaves no
        // records behind.
        this.editRecords.clear();
        endBatchEdit();
    }

    @Override // android.text.SpannableStringBuilder
    public final SpannableStringBuilder replace(int start, int end, CharSequence text, int textStart, int textEnd) {
        String oldText = toString();
        int replacedLength = end - start;
        // Different lengths count as a change at once. Replacing "abc" at 0..3 with "abd" keeps
        // the length at 3, and the loop below finds the mismatch at offset 2.
        boolean textChanged = replacedLength != textEnd - textStart;
        // Compare character by character only while the lengths match and no difference was found
        for (int offset = 0; offset < replacedLength && !textChanged; offset++) {
            textChanged |= charAt(start + offset) != text.charAt(textStart + offset);
        }
        if (textChanged) {
            // Cleared before super.replace so the next toString reads the new characters; oldText
            // above was taken from the cache first.
            this.cachedText = null;
        }
        // Positions before the edit, compared after it to decide the selection and composing
        // flags.
        int selectionStart = Selection.getSelectionStart(this);
        int selectionEnd = Selection.getSelectionEnd(this);
        int composingSpanStart = BaseInputConnection.getComposingSpanStart(this);
        int composingSpanEnd = BaseInputConnection.getComposingSpanEnd(this);
        SpannableStringBuilder replace = super.replace(start, end, text, textStart, textEnd);
        int newSelectionStart = Selection.getSelectionStart(this);
        int newSelectionEnd = Selection.getSelectionEnd(this);
        int newComposingSpanStart = BaseInputConnection.getComposingSpanStart(this);
        int newComposingSpanEnd = BaseInputConnection.getComposingSpanEnd(this);
        TextEditRecord textEditRecord = new TextEditRecord();
        // The record holds the positions after the edit, but the full text from before it, plus
        // the start and end of the replaced range.
        textEditRecord.selectionStart = newSelectionStart;
        textEditRecord.selectionEnd = newSelectionEnd;
        textEditRecord.composingStart = newComposingSpanStart;
        textEditRecord.composingEnd = newComposingSpanEnd;
        String newText = text.toString();
        textEditRecord.oldText = oldText;
        textEditRecord.newText = newText;
        textEditRecord.start = start;
        textEditRecord.end = end;
        this.editRecords.add(textEditRecord);
        // Inside a batch the change is only recorded; endBatchEdit reports it against its
        // snapshot.
        if (this.batchDepth > 0) {
            return replace;
        }
        notifyListeners(textChanged, (Selection.getSelectionStart(this) == selectionStart && Selection.getSelectionEnd(this) == selectionEnd) ? false : true, (BaseInputConnection.getComposingSpanStart(this) == composingSpanStart && BaseInputConnection.getComposingSpanEnd(this) == composingSpanEnd) ? false : true);
        return replace;
    }

    @Override // android.text.SpannableStringBuilder, android.text.Spannable
    public final void setSpan(Object what, int start, int end, int flags) {
        // Selection and composing spans are set through setSpan, so this records their new
        // positions. A start and end of -1 with an empty newText mark a record with no text
        // change. No listeners are notified here.
        super.setSpan(what, start, end, flags);
        String text = toString();
        int selectionStart = Selection.getSelectionStart(this);
        int selectionEnd = Selection.getSelectionEnd(this);
        int composingSpanStart = BaseInputConnection.getComposingSpanStart(this);
        int composingSpanEnd = BaseInputConnection.getComposingSpanEnd(this);
        TextEditRecord textEditRecord = new TextEditRecord();
        textEditRecord.selectionStart = selectionStart;
        textEditRecord.selectionEnd = selectionEnd;
        textEditRecord.composingStart = composingSpanStart;
        textEditRecord.composingEnd = composingSpanEnd;
        textEditRecord.oldText = text;
        textEditRecord.newText = "";
        textEditRecord.start = -1;
        textEditRecord.end = -1;
        this.editRecords.add(textEditRecord);
    }

    @Override // android.text.SpannableStringBuilder, java.lang.CharSequence
    public final String toString() {
        String cached = this.cachedText;
        if (cached != null) {
            return cached;
        }
        String text = super.toString();
        this.cachedText = text;
        return text;
    }
}
