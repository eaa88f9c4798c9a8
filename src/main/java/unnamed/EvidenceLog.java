/*
 * Debug evidence of one render tick (requested through the engine's evidenceCaptureRequested): a
 * time stamp for the file names and a manifest listing the files written, with the tracker's
 * extrapolation setting, model and run state, in the app's external files directory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EvidenceLog {
    private EvidenceLog() {
    }

    public static String newTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT).format(new Date());
    }

    public static void writeManifest(Context context, String stamp, List files, boolean extrapolation, int extrapolationPercent,
            String model, String runtime) {
        try {
            JSONObject manifest = new JSONObject();
            manifest.put("stamp", stamp);
            manifest.put("files", new JSONArray(files));
            manifest.put("extrapolation", extrapolation);
            manifest.put("extrapolationPercent", extrapolationPercent);
            manifest.put("model", model);
            manifest.put("runtime", runtime);
            File file = new File(context.getExternalFilesDir(null), "same_tick_evidence_" + stamp + ".json");
            kotlin.io.FilesKt.writeText(file, manifest.toString(), kotlin.text.Charsets.UTF_8);
        } catch (Exception e) {
            ErrorLog.error("evidence manifest: " + e);
        }
    }
}
