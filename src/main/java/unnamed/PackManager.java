/*
 * Downloads, installs, locates and removes the effects pack. download starts a daemon thread that
 * fetches the manifest, picks the files to get, streams each into a staging directory while
 * checking its size and SHA-256, writes manifest.json, then renames staging over the pack
 * directory; progress and outcome go through publish to every listener. Static volatile fields
 * carry state between that thread and callers: worker, cancelled, connection and transientState.
 * availability prefers transientState and otherwise asks findInstalled, which also repoints
 * CloseUtils.fileFinder.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The effects pack (models, and native libraries where allowed) downloaded after install: the
 * manifest at the configured URL lists each file with its size and SHA-256. Every state change goes
 * to the listeners. An installed pack holds model/NAME, lib/NAME and the manifest.json written last;
 * while it is installed, CloseUtils.fileFinder finds its files for the code that reads them.
 */
public final class PackManager {
    /**
     * Each listener is cast to ValueMapper and given every published state; the copy-on-write list
     * lets publish iterate while another thread adds or removes one.
     */
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    private static final String PREFS = "gravix_pack";
    private static final String INSTALLED = "manifest.json";
    private static final int MAX_MANIFEST = 1 << 20;
    public static volatile boolean allowDirectNativeDownload;
    /** The running download's state, or null when the files on disk decide. */
    public static volatile PackState transientState;
    public static volatile Thread worker;
    public static volatile boolean cancelled;
    public static volatile File installedDir;
    /** The running download's open connection, closed by cancel to end a blocked read. */
    public static volatile HttpURLConnection connection;

    private PackManager() {
    }

    public static File packDir(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "gravix_pack");
    }

    public static PackState availability(Context context) {
        // A running or failed download wins over the disk, so a failed state stays visible until
        // another download begins or a READY or NOT_INSTALLED state is published.
        PackState state = transientState;
        if (state != null) return state;
        return findInstalled(context) ? FixedPackState.READY : FixedPackState.NOT_INSTALLED;
    }

    /** Points the pack readers (CloseUtils.fileFinder) at the installed pack, or at none; true when one is installed. */
    public static boolean findInstalled(Context context) {
        File dir = packDir(context);
        // Only the manifest.json written at the end of install counts as installed, so a directory
        // with some files but no manifest reads as absent.
        boolean installed = new File(dir, INSTALLED).isFile();
        installedDir = installed ? dir : null;
        CloseUtils.fileFinder = installed ? PackManager::findFile : null;
        return installed;
    }

    public static void setManifestUrl(Context context, String url) {
        prefs(context).edit().putString("manifestUrl", url).apply();
    }

    public static void setAllowDirectNativeDownload(Boolean allow) {
        allowDirectNativeDownload = Boolean.TRUE.equals(allow);
    }

    /** An installed pack file of this kind and name, or null. A library may be named as for System.loadLibrary. */
    public static File findFile(String kind, String name) {
        File dir = installedDir;
        if (dir == null || !("model".equals(kind) || "lib".equals(kind))) return null;
        // A bare library name gains the lib prefix and .so suffix: "foo" becomes "libfoo.so",
        // while "libfoo.so" is kept as is.
        if ("lib".equals(kind) && !name.endsWith(".so")) name = "lib" + name + ".so";
        File file = new File(new File(dir, kind), name);
        return file.isFile() ? file : null;
    }

    /** Starts a download unless one is running; its states reach the listeners. */
    public static synchronized void download(Context context) {
        // The method is synchronized and the thread clears worker under the same lock, so two
        // calls cannot start two downloads.
        if (worker != null) return;
        Context app = context.getApplicationContext();
        cancelled = false;
        // Set before the thread starts so availability reports a download straight away, with zero
        // bytes known.
        transientState = new PackDownloading(0.0f, 0L, 0L);
        Thread thread = new Thread(() -> {
            try {
                install(app);
                findInstalled(app);
                EffectsPackLoader.counter.incrementAndGet();
                publish(FixedPackState.READY);
            } catch (Throwable e) {
                // Any failure drops the partial staging directory; cancelled decides the code
                // first, since disconnecting a cancelled download can surface as an ordinary I/O
                // error.
                deleteTree(staging(app));
                if (cancelled) fail("E_PACK_CANCELLED", "download cancelled");
                else if (e instanceof PackException) fail(((PackException) e).code, e.getMessage());
                else fail("E_PACK_NETWORK", e.getClass().getSimpleName() + ": " + e.getMessage());
            } finally {
                // Runs on success and failure alike, so a finished thread never blocks a later
                // download call.
                connection = null;
                synchronized (PackManager.class) {
                    worker = null;
                }
            }
        }, "gravix-pack-download");
        worker = thread;
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops a running download and waits (briefly) until it has answered its failed state. */
    public static void cancel() {
        Thread thread = worker;
        if (thread == null) return;
        // Order matters: the flag is set first so the read loop and open see it, then
        // disconnecting the stored connection ends a read blocked on the network, and the
        // interrupt covers other waits.
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) open.disconnect();
        thread.interrupt();
        try {
            // Waits up to 5 seconds; if the thread is still busy after that, cancel returns anyway
            // and the thread finishes on its own.
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void remove(Context context) {
        // Stops a download first, and clears the finder before deleting, so findFile stops handing
        // out files that are about to vanish.
        cancel();
        installedDir = null;
        CloseUtils.fileFinder = null;
        deleteTree(packDir(context));
        deleteTree(staging(context));
        EffectsPackLoader.counter.incrementAndGet();
        transientState = null;
        publish(FixedPackState.NOT_INSTALLED);
    }

    private static void install(Context context) throws Exception {
        String manifestUrl = prefs(context).getString("manifestUrl", null);
        if (manifestUrl == null || manifestUrl.isEmpty()) throw new PackException("E_PACK_NO_MANIFEST", "no manifest URL set (packConfigure)");
        PackManifest manifest = CoreUtils.parsePackManifest(fetch(manifestUrl));
        // Native libraries are fetched only when the app allows it, and of each library only the copy for
        // the first of this device's ABIs that the manifest has.
        List abis = Arrays.asList(Build.SUPPORTED_ABIS);
        ArrayList wanted = new ArrayList();
        long total = 0;
        for (Object o : manifest.files) {
            PackFile file = (PackFile) o;
            // Example: a device listing arm64-v8a then armeabi-v7a, and a manifest with one
            // library for each; the arm64-v8a copy is kept and the other skipped, since
            // hasBetterAbi finds the earlier ABI. total counts only kept files.
            if ("lib".equals(file.kind) && (!allowDirectNativeDownload || !abis.contains(file.abi) || hasBetterAbi(manifest, file, abis))) continue;
            wanted.add(file);
            total += file.size;
        }
        File dir = packDir(context);
        File staging = staging(context);
        deleteTree(staging);
        new File(staging, "model").mkdirs();
        new File(staging, "lib").mkdirs();
        long done = 0;
        publish(new PackDownloading(0.0f, 0L, total));
        for (Object o : wanted) {
            PackFile file = (PackFile) o;
            // file.url is resolved against the manifest URL, so a relative path is taken from the
            // manifest's location; the target is staging/kind/name.
            done = downloadFile(new URL(new URL(manifestUrl), file.url), file, new File(new File(staging, file.kind), file.name), done, total);
        }
        // Written after every file passed its check, so a staging directory only looks installed
        // once complete.
        Files.write(new File(staging, INSTALLED).toPath(), manifestBytes(manifest));
        // Last check before the old pack is touched; a cancel after this point no longer stops the
        // install.
        if (cancelled) throw new PackException("E_PACK_CANCELLED", "download cancelled");
        installedDir = null;
        CloseUtils.fileFinder = null;
        // Between this delete and the rename no pack is installed; a failed rename throws an
        // IOException, reported as E_PACK_NETWORK.
        deleteTree(dir);
        if (!staging.renameTo(dir)) throw new IOException("cannot install " + dir);
    }

    private static boolean hasBetterAbi(PackManifest manifest, PackFile lib, List abis) {
        for (Object o : manifest.files) {
            PackFile other = (PackFile) o;
            if ("lib".equals(other.kind) && other.name.equals(lib.name) && abis.contains(other.abi)
                && abis.indexOf(other.abi) < abis.indexOf(lib.abi)) return true;
        }
        return false;
    }

    private static long downloadFile(URL url, PackFile file, File target, long done, long total) throws Exception {
        HttpURLConnection connection = open(url);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        long size = 0;
        long published = done;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (cancelled) throw new PackException("E_PACK_CANCELLED", "download cancelled");
                size += n;
                // A body longer than the listed size stops reading without writing the excess; the
                // size check below then fails with E_PACK_HASH.
                if (size > file.size) break;
                digest.update(buffer, 0, n);
                out.write(buffer, 0, n);
                done += n;
                // A state for each whole percent (and the end of each file), not for every buffer.
                if ((done - published) * 100 >= total || size == file.size) {
                    published = done;
                    publish(new PackDownloading((float) done / total, done, total));
                }
            }
        } finally {
            connection.disconnect();
        }
        StringBuilder hex = new StringBuilder();
        // Lower-case hex, compared case-sensitively, so the manifest must give sha256 in lower
        // case.
        for (byte b : digest.digest()) hex.append(String.format(Locale.ROOT, "%02x", b));
        if (size != file.size || !hex.toString().equals(file.sha256)) {
            throw new PackException("E_PACK_HASH", "size or sha256 of '" + file.name + "' does not match the manifest");
        }
        return done;
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = open(new URL(url));
        try (InputStream in = connection.getInputStream()) {
            // Reading one byte past the limit tells an exactly 1 MiB manifest from a larger one
            // without reading the rest of the body.
            byte[] bytes = in.readNBytes(MAX_MANIFEST + 1);
            if (bytes.length > MAX_MANIFEST) throw new PackException("E_PACK_MANIFEST", "manifest is larger than " + MAX_MANIFEST + " bytes");
            return bytes;
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(URL url) throws Exception {
        HttpURLConnection opened = (HttpURLConnection) url.openConnection();
        // Stored before the cancelled check so cancel can reach it; the check catches a cancel
        // that ran just before the store.
        connection = opened;
        if (cancelled) throw new PackException("E_PACK_CANCELLED", "download cancelled");
        opened.setConnectTimeout(10000);
        opened.setReadTimeout(15000);
        int code = opened.getResponseCode();
        if (code < 200 || code >= 300) {
            opened.disconnect();
            throw new PackException("E_PACK_HTTP", "HTTP " + code + " for " + url);
        }
        return opened;
    }

    private static byte[] manifestBytes(PackManifest manifest) throws Exception {
        org.json.JSONArray files = new org.json.JSONArray();
        for (Object o : manifest.files) files.put(((PackFile) o).name);
        return new org.json.JSONObject().put("packVersion", manifest.packVersion).put("files", files)
            .toString().getBytes("UTF-8");
    }

    private static void fail(String code, String message) {
        PackFailed failed = new PackFailed(code, message);
        transientState = failed;
        publish(failed);
    }

    private static void publish(PackState state) {
        // Downloading and failed states stay as transientState; any other state clears it so
        // availability falls back to the disk. Listeners run on the calling thread, which during a
        // download is the worker.
        if (!(state instanceof PackFailed) && !(state instanceof PackDownloading)) transientState = null;
        else transientState = state;
        for (Object listener : listeners) ((ValueMapper) listener).convert(state);
    }

    private static File staging(Context context) {
        return new File(packDir(context).getParentFile(), "gravix_pack.part");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        // Depth first, since a directory must be empty to delete; listFiles returns null for a
        // plain or missing file, and delete failures are ignored.
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
