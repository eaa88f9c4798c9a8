package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a built-in LUT, assets/luts/<name>.png, as bytes. A missing asset throws.
 */
public final class AssetReader {
    private AssetReader() {}

    public static byte[] read(Context context, String name) throws IOException {
        InputStream stream = context.getAssets().open("luts/" + name + ".png");
        try {
            return kotlin.io.ByteStreamsKt.readBytes(stream);
        } finally {
            stream.close();
        }
    }
}
