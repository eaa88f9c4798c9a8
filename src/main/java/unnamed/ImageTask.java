/*
 * Background job whose work depends on kind. Kind 0 loads a bitmap named by key and computes a
 * SHA-256 digest over its pixels, formatted as hex. Kind 1 sends an onError event with the key
 * prefixed by "E_TRACKER: ". Any other kind sends the key unchanged as the error message. Events
 * go out only while the plugin's channel is set. Any exception, checked ones included, leaves
 * run() unwrapped.
 */
package unnamed;

import android.graphics.Bitmap;

import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ImageTask implements Runnable {
    public final int kind;

    public final EffectsPlugin request;

    public final String key;

    public ImageTask(EffectsPlugin request, String key, int kind) {
        this.kind = kind;
        this.request = request;
        this.key = key;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    String key = this.key;
                    EffectsPlugin request = this.request;
                    Bitmap bmpUrl = BitmapLoader.loadBitmap(request.appContext, key);
                    if (bmpUrl != null) {
                        int pixels = bmpUrl.getWidth() * bmpUrl.getHeight();
                        int[] arr = new int[pixels];
                        bmpUrl.getPixels(arr, 0, bmpUrl.getWidth(), 0, 0, bmpUrl.getWidth(), bmpUrl.getHeight());

                        // Each pixel is one packed colour int written as four bytes, so 100x50
                        // pixels give 5000 ints and 20000 bytes; ByteBuffer's default big-endian
                        // order fixes the byte layout that gets hashed.
                        ByteBuffer buffer = ByteBuffer.allocate(pixels * 4);

                        for (int i : arr) {
                            buffer.putInt(i);
                        }
                        // getInstance throws a checked NoSuchAlgorithmException; run() can't
                        // declare it, so the catch below rethrows it.
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        byte[] hash = digest.digest(buffer.array());
                        kotlin.collections.ArraysKt.joinToString(hash, "", "", "", -1, "...", b -> (CharSequence) ValueConverter.HEX_BYTE_STRING.convert(b));
                    }
                    if (bmpUrl != null) {
                        bmpUrl.getWidth();
                        bmpUrl.getHeight();
                    }

                    return;
                }

                case 1: {
                    String requestId = this.key;
                    EffectsPlugin plugin = this.request;
                    MethodChannel callback = plugin.channel;

                    // With no callback registered, the error is dropped without any event.
                    if (callback != null) {
                        // For key "abc" the message is "E_TRACKER: abc"; the details argument is
                        // null.
                        String msg = "E_TRACKER: ".concat(requestId);
                        callback.invokeMethod("onError", msg, /* details */ null);
                    }
                    return;
                }

                default: {
                    String message = this.key;
                    EffectsPlugin plugin = this.request;
                    MethodChannel callback = plugin.channel;
                    if (callback != null) {
                        // Unlike kind 1, the key text is used as the whole message with no prefix.
                        callback.invokeMethod("onError", message, null);
                    }

                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
