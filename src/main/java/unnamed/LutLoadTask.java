package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Loads a look's HALD bitmap (a 512x512 CLUT), either decoded from {@link #data} or, when only a
 * {@link #name} is given, from the asset {@code luts/<name>.png}. The result is stored on
 * {@link #target} and the warnings of the rebuilt look are returned.
 */
public final class LutLoadTask implements ValueProvider {
    public final String name;
    public final LookSession target;
    public final byte[] data;
    public final EffectsPlugin host;

    public LutLoadTask(String name, LookSession target, byte[] data, EffectsPlugin host) {
        this.name = name;
        this.target = target;
        this.data = data;
        this.host = host;
    }

    /**
     * Precedence: a name of "none" wins over data, data wins over a name, and neither clears the
     * look. Any throwable, checked or not, leaves through sneakyThrow.
     */
    @Override
    public final Object provide() {
        try {
            String name = this.name;
            // Checked before data, so data is ignored whenever the name is "none".
            boolean none = Checks.equalsNullSafe(name, "none");
            LookSession target = this.target;
            EffectsPlugin host = this.host;
            Bitmap bitmap = null;
            Object image = null;
            if (none) {
                // "none" selects the blank LUT.
                target.lutBitmap = LookRegistry.blankBitmap;
                target.builtinLutName = null;
            } else {
                byte[] data = this.data;
                if (name == null && data == null) {
                    // Nothing to apply; clear any earlier look.
                    target.lutBitmap = null;
                    target.builtinLutName = null;
                } else if (data != null) {
                    // Raw image bytes, decoded to a 512x512 HALD CLUT.
                    LookRegistry registry = LookRegistry.INSTANCE;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Decode at the stored pixel size, so the 512x512 check below sees the real
                    // dimensions.
                    options.inScaled = false;
                    Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    if (decoded != null) {
                        // A wrong-sized bitmap is recycled before it is dropped, so its pixels are
                        // freed right away.
                        if (decoded.getWidth() != 512 || decoded.getHeight() != 512) {
                            decoded.recycle();
                            decoded = null;
                        }
                    } else {
                        decoded = null;
                    }
                    if (decoded == null) {
                        throw new PluginException("E_LUT", "not a 512x512 HALD PNG");
                    }
                    target.lutBitmap = decoded;
                    target.builtinLutName = null;
                } else {
                    // Just a name, never a path: loaded from the assets as luts/<name>.png.
                    Context context = host.appContext;
                    if (context == null) {
                        Checks.throwUninitializedProperty("appContext");
                        throw null;
                    }
                    LookRegistry registry = LookRegistry.INSTANCE;
                    // Only 1 to 64 letters, digits, '_' or '-' pass, so no '/' or '.' can reach
                    // the asset path. A name that fails leaves image null and ends in the E_LUT
                    // error.
                    Pattern pattern = Pattern.compile("[A-Za-z0-9_-]{1,64}");
                    if (pattern.matcher(name).matches()) {
                        Object loaded;
                        try {
                            InputStream stream = context.getAssets().open("luts/" + name + ".png");
                            try {
                                byte[] bytes = kotlin.io.ByteStreamsKt.readBytes(stream);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                options.inScaled = false;
                                Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                                loaded = decoded;
                                if (loaded != null) {
                                    if (decoded.getWidth() != 512 || decoded.getHeight() != 512) {
                                        decoded.recycle();
                                        loaded = null;
                                    }
                                } else {
                                    loaded = null;
                                }
                            } catch (Throwable failure) {
                                // The stream is closed with any close error added to the failure,
                                // and the failure then reaches the outer catch.
                                kotlin.io.CloseableKt.closeFinally(stream, failure);
                                throw failure;
                            }
                            stream.close();
                        } catch (Throwable failure) {
                            // A failed load counts as a missing LUT.
                            loaded = kotlin.ResultKt.createFailure(failure);
                        }
                        // A Result.Failure means the load threw. A bitmap or null goes on as the
                        // image.
                        if (!(loaded instanceof kotlin.Result.Failure)) {
                            image = loaded;
                        }
                        bitmap = (Bitmap) image;
                        image = bitmap;
                    }
                    // A bad name, a missing asset, a decode failure or a wrong size all give this
                    // same error.
                    if (image == null) {
                        throw new PluginException("E_LUT",
                                "no LUT 'luts/" + name + ".png' in the app / SDK assets");
                    }
                    target.lutBitmap = bitmap;
                    // Only asset loads record a name. The blank and raw-data paths clear it.
                    target.builtinLutName = name;
                }
            }
            // Warnings are collected after target is updated, so the rebuilt look has the new LUT.
            return host.collectWarnings(target);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
