// Stand-in for a merged CameraX callback class (renamed copy): the image analyzers' result
// callbacks. Kind 23 (blocking analyzer) closes the analyzed image whether analysis worked or
// failed; kind 24 (non-blocking analyzer) closes it only on failure, the analyzer closes it itself.
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

public final class ResultAdapter implements FutureCallback<Object> {
    public final Object target;
    public final int kind;

    public ResultAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Kind 13 is CameraX's DisplaySizeCorrector: pending holds the device's SmallDisplaySizeQuirk,
     * null on the stand-in device, which has no quirks.
     */
    public Object pending;

    public ResultAdapter(int kind) {
        this(null, kind);
    }

    @Override
    public void onSuccess(Object result) {
        if (kind == 23) {
            ((ImageSource) target).close();
        }
    }

    @Override
    public void onFailure(Throwable failure) {
        ((ImageSource) target).close();
    }
}
