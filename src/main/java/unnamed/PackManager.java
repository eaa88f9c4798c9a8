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
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The effects pack (models, and native libraries where allowed) downloaded after install: the
 * manifest at the configured URL lists each file with its size and SHA-256. Every state change goes
 * to the listeners.
 */
public final class PackManager {
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    private static final String PREFS = "gravix_pack";
    private static final String INSTALLED = "manifest.json";
    public static volatile boolean allowDirectNativeDownload;
    /** The running download's state, or null when the files on disk decide. */
    public static volatile PackState transientState;
    public static volatile Thread worker;
    public static volatile boolean cancelled;
    public static volatile File installedDir;

    private PackManager() {
    }

    public static File packDir(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "gravix_pack");
    }

    public static PackState availability(Context context) {
        PackState state = transientState;
        if (state != null) return state;
        File dir = packDir(context);
        if (!new File(dir, INSTALLED).isFile()) return FixedPackState.NOT_INSTALLED;
        installedDir = dir;
        return FixedPackState.READY;
    }

    public static void setManifestUrl(Context context, String url) {
        prefs(context).edit().putString("manifestUrl", url).apply();
    }

    public static void setAllowDirectNativeDownload(Boolean allow) {
        allowDirectNativeDownload = Boolean.TRUE.equals(allow);
    }

    /** An installed pack file of this kind and name, or null. */
    public static File findFile(String kind, String name) {
        File dir = installedDir;
        if (dir == null) return null;
        File file = new File(dir, name);
        return file.isFile() ? file : null;
    }

    /** Starts a download unless one is running; its states reach the listeners. */
    public static synchronized void download(Context context) {
        if (worker != null) return;
        Context app = context.getApplicationContext();
        cancelled = false;
        Thread thread = new Thread(() -> {
            try {
                install(app);
                transientState = null;
                publish(FixedPackState.READY);
            } catch (PackException e) {
                fail(e.code, e.getMessage());
            } catch (Throwable e) {
                fail(cancelled ? "E_PACK_CANCELLED" : "E_PACK_NETWORK",
                    cancelled ? "download cancelled" : e.getClass().getSimpleName() + ": " + e.getMessage());
            } finally {
                synchronized (PackManager.class) {
                    worker = null;
                }
            }
        }, "gravix-pack-download");
        worker = thread;
        thread.setDaemon(true);
        thread.start();
    }

    public static void cancel() {
        cancelled = true;
        Thread thread = worker;
        if (thread != null) thread.interrupt();
    }

    public static void remove(Context context) {
        cancel();
        installedDir = null;
        deleteTree(packDir(context));
        transientState = null;
        publish(FixedPackState.NOT_INSTALLED);
    }

    private static void install(Context context) throws Exception {
        String manifestUrl = prefs(context).getString("manifestUrl", null);
        if (manifestUrl == null) throw new PackException("E_PACK_NO_MANIFEST", "no manifest URL set (packConfigure)");
        PackManifest manifest = CoreUtils.parsePackManifest(fetch(manifestUrl));
        ArrayList wanted = new ArrayList();
        long total = 0;
        for (Object o : manifest.files) {
            PackFile file = (PackFile) o;
            // Native libraries are fetched only when the app allows it, and only for this device's ABI.
            if ("lib".equals(file.kind) && (!allowDirectNativeDownload || !Arrays.asList(Build.SUPPORTED_ABIS).contains(file.abi))) continue;
            wanted.add(file);
            total += file.size;
        }
        File dir = packDir(context);
        File staging = new File(dir.getParentFile(), "gravix_pack.part");
        deleteTree(staging);
        staging.mkdirs();
        long done = 0;
        publish(new PackDownloading(0.0f, 0L, total));
        for (Object o : wanted) {
            PackFile file = (PackFile) o;
            done = downloadFile(file, new File(staging, file.name), done, total);
        }
        Files.write(new File(staging, INSTALLED).toPath(), manifestBytes(manifest));
        installedDir = null;
        deleteTree(dir);
        if (!staging.renameTo(dir)) throw new IOException("cannot install " + dir);
        installedDir = dir;
    }

    private static long downloadFile(PackFile file, File target, long done, long total) throws Exception {
        HttpURLConnection connection = open(file.url);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        long size = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (cancelled) throw new PackException("E_PACK_CANCELLED", "download cancelled");
                size += n;
                if (size > file.size) break;
                digest.update(buffer, 0, n);
                out.write(buffer, 0, n);
                done += n;
                publish(new PackDownloading(total == 0 ? 1.0f : (float) done / total, done, total));
            }
        } finally {
            connection.disconnect();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) hex.append(String.format(Locale.ROOT, "%02x", b));
        if (size != file.size || !hex.toString().equals(file.sha256)) {
            throw new PackException("E_PACK_HASH", "size or sha256 of '" + file.name + "' does not match the manifest");
        }
        return done;
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new PackException("E_PACK_HTTP", "HTTP " + code + " for " + url);
        }
        return connection;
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
        if (!(state instanceof PackFailed) && !(state instanceof PackDownloading)) transientState = null;
        else transientState = state;
        for (Object listener : listeners) ((ValueMapper) listener).convert(state);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
