/*
 * Loads model bytes and the TensorFlow Lite native library. It tries the app's bundled assets or
 * the system library path first, then falls back to files that CloseUtils.fileFinder locates under
 * the kinds "model" or "lib". When neither source has the file, it throws EffectsPackException.
 * isModelAvailable reports whether GfxSchemaReader.cachedInstance is set, forcing initialization
 * of a named pack class once if it is not.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class EffectsPackLoader {
    public static final EffectsPackLoader INSTANCE = new EffectsPackLoader();
    public static final AtomicInteger counter = new AtomicInteger(0);
    public static final AtomicBoolean flag = new AtomicBoolean(false);
    public static volatile boolean nativeLoaded;

    /**
     * Returns the finder's result only when it is an existing regular file; a null finder, a null
     * result, a directory or any throwable from the lookup all yield null.
     */
    public static File findInstalledFile(String kind, String name) {
        File find;
        try {
            InstalledFileFinder installedFileFinder = CloseUtils.fileFinder;
            if (installedFileFinder != null && (find = (File) installedFileFinder.find(kind, name)) != null && find.isFile()) {
                return find;
            }
        } catch (Throwable unused) {
        }
        return null;
    }

    /**
     * Checked exceptions such as IOException are rethrown undeclared through sneakyThrow, so
     * callers see them without a throws clause.
     */
    public static byte[] readAsset(Context context, String str) {
        try {
            try {
                InputStream open = context.getAssets().open(str);
                byte[] readAllBytes;
                try {
                    readAllBytes = kotlin.io.ByteStreamsKt.readBytes(open);
                } catch (Throwable th) {
                    // closeFinally closes the stream and attaches any close failure to th as
                    // suppressed, so the read error stays the one reported.
                    kotlin.io.CloseableKt.closeFinally(open, th);
                    throw th;
                }
                open.close();
                return readAllBytes;
            } catch (FileNotFoundException e) {
                // Not bundled as an asset: fall back to the installed effects pack
            }
            File findInstalledFile = findInstalledFile("model", str);
            if (findInstalledFile == null) {
                throw new EffectsPackException("effects pack not installed: ".concat("model ".concat(str)));
            }
            return kotlin.io.FilesKt.readBytes(findInstalledFile);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Uses double-checked locking: it reads without the lock first, then checks again under the
     * lock so only one thread triggers the class load. A failed Class.forName is ignored, and the
     * result is decided by the second check.
     */
    public final boolean isModelAvailable() {
        if (GfxSchemaReader.cachedInstance != null) {
            return true;
        }
        synchronized (this) {
            if (GfxSchemaReader.cachedInstance != null) {
                return true;
            }
            try {
                Class.forName("com.gravix.effects.pack.GravixPackBundled", true, EffectsPackLoader.class.getClassLoader());
            } catch (Throwable unused) {
            }
            return GfxSchemaReader.cachedInstance != null;
        }
    }

    /**
     * The method is synchronized and the flag is set only after a successful load, so the library
     * is loaded at most once. If both paths fail, the exception leaves the flag false and a later
     * call retries.
     */
    public final synchronized void loadNativeLibrary() {
        if (nativeLoaded) {
            return;
        }
        try {
            System.loadLibrary("tensorflowlite_jni");
        } catch (UnsatisfiedLinkError unused) {
            File findInstalledFile = findInstalledFile("lib", "tensorflowlite_jni");
            if (findInstalledFile == null) {
                throw new EffectsPackException("effects pack not installed: ".concat("libtensorflowlite_jni.so"));
            }
            System.load(findInstalledFile.getAbsolutePath());
        }
        nativeLoaded = true;
    }

    // Rethrows any throwable without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the original throwable escapes unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
