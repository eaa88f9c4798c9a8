// Stand-in for the BaseInputConnection that Flutter's ListenableEditingState makes over itself
// (renamed copy): the platform connection's editing calls, such as setComposingRegion, work on the
// given editable.
package unnamed;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class InputConnectionHelper extends BaseInputConnection {
    public final Editable editable;

    public InputConnectionHelper(View view, Editable editable) {
        super(view, true);
        this.editable = editable;
    }

    @Override
    public Editable getEditable() {
        return editable;
    }
}
