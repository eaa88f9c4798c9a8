/*
 * Broadcast receiver whose behaviour depends on the mode given at construction. In mode 0 the
 * target is a BeautyEffectPlugin. The receiver applies a license string from the intent, then, if
 * a camera session exists, reads a long series of optional string, int and boolean extras and
 * writes each one into the session's renderer, face model or exposure controller, starting
 * background threads for asset loads. In any other mode the target is a WebViewActivity, which is
 * finished when the intent carries the close action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class SettingsReceiver extends BroadcastReceiver {
    /**
     * Selects the branch taken in onReceive; it must match the runtime type of target, because
     * each branch casts target without checking it.
     */
    public final int mode;
    public final Object target;

    public SettingsReceiver(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String stringExtra;
        switch (this.mode) {
            case 0:
                // The license is handled before the session check, so it applies even when there
                // is no camera session. An empty value is passed as null, and the returned value
                // is only turned into a string and then dropped.
                if (!((stringExtra = intent.getStringExtra("license")) == null)) {
                    Objects.toString(LicenseManager.applyLicense(((BeautyEffectPlugin) this.target).appContext, stringExtra.length() == 0 ? null : stringExtra));
                }
                if (intent.hasExtra("licenseStatus")) {
                    Objects.toString(LicenseManager.status);
                }
                // With no session, every remaining extra is ignored and the method returns.
                CameraSession cameraSession = ((BeautyEffectPlugin) this.target).session;
                if (cameraSession != null) {
                    String stringExtra2 = intent.getStringExtra("compositeProgram");
                    if (!(stringExtra2 == null)) {
                        FrameRenderer frameRenderer = cameraSession.renderer;
                        GlUtil2.ensure(10);
                        // Base-10 parse that yields null on any malformed or overflowing input
                        Integer num = null;
                        // Worked cases: "42" gives 42 and "-12" gives -12, while "", "+", "-",
                        // "4x" and "2147483648" all give null, so holdPolicy falls back to 0.
                        int length = stringExtra2.length();
                        if (length != 0) {
                            char firstChar = stringExtra2.charAt(0);
                            int limit = -Integer.MAX_VALUE;
                            int index = 0;
                            boolean negative = false;
                            boolean valid = true;
                            // Only a first character below '0' is treated as a possible sign;
                            // letters and other characters above '9' reach the digit loop and fail
                            // there.
                            if (firstChar < '0') {
                                if (length == 1) {
                                    valid = false;
                                } else if (firstChar == '+') {
                                    index = 1;
                                } else if (firstChar == '-') {
                                    limit = Integer.MIN_VALUE;
                                    index = 1;
                                    negative = true;
                                } else {
                                    valid = false;
                                }
                            }
                            if (valid) {
                                // Digits are accumulated as a negative number so Integer.MIN_VALUE fits
                                int result = 0;
                                // A coarse threshold checked before each multiply. Once the
                                // running value drops below it, the exact bound limit / 10
                                // replaces it, and dropping below that bound means another digit
                                // would overflow.
                                int limitBeforeMul = -59652323;
                                while (index < length) {
                                    int digit = Character.digit((int) stringExtra2.charAt(index), 10);
                                    if (digit < 0) {
                                        valid = false;
                                        break;
                                    }
                                    if (result < limitBeforeMul) {
                                        if (limitBeforeMul != -59652323) {
                                            valid = false;
                                            break;
                                        }
                                        limitBeforeMul = limit / 10;
                                        if (result < limitBeforeMul) {
                                            valid = false;
                                            break;
                                        }
                                    }
                                    result *= 10;
                                    // Trace for "2147483648": after nine digits the result is
                                    // -214748364. The tenth step gives -2147483640, which is below
                                    // limit + 8 = -2147483639, so the parse fails.
                                    if (result < limit + digit) {
                                        valid = false;
                                        break;
                                    }
                                    result -= digit;
                                    index++;
                                }
                                if (valid) {
                                    // The negative accumulator is flipped back for unsigned or
                                    // plus-signed input. For "-2147483648" the accumulator already
                                    // holds Integer.MIN_VALUE and is used unchanged.
                                    num = negative ? result : -result;
                                }
                            }
                        }
                        frameRenderer.holdPolicy = num != null ? num.intValue() : 0;
                    }
                    String stringExtra3 = intent.getStringExtra("compositeShowRect");
                    if (!(stringExtra3 == null)) {
                        // Most toggle extras here treat exactly "on" as true and any other value
                        // as false; backlitFill and forehead are the exceptions.
                        cameraSession.renderer.debugScissor = (stringExtra3.equals("on"));
                    }
                    String stringExtra4 = intent.getStringExtra("syncedInOrder");
                    if (!(stringExtra4 == null)) {
                        cameraSession.renderer.assetReady = (stringExtra4.equals("on"));
                    }
                    // A missing or non-boolean tierRestart extra reads as false, so the exposure
                    // reconfigure is skipped.
                    if (intent.getBooleanExtra("tierRestart", false)) {
                        cameraSession.exposure.configure(540, 30, false, true);
                    }
                    String stringExtra5 = intent.getStringExtra("lowEnd");
                    if (!(stringExtra5 == null)) {
                        FrameRenderer frameRenderer2 = cameraSession.renderer;
                        boolean equals = stringExtra5.equals("on");
                        ToneSettings toneSettings = frameRenderer2.exposureFilter;
                        // Both the tone filter's enabled flag and its level are reset for every
                        // lowEnd extra, even when running does not change.
                        toneSettings.enabled = equals;
                        toneSettings.level = 1.0f;
                        if (frameRenderer2.running != equals) {
                            frameRenderer2.running = equals;
                            AtomicReference atomicReference = frameRenderer2.pendingSurface;
                            LayerModel layerModel = frameRenderer2.nextFrame;
                            // Spins until nextFrame is stored into an empty pendingSurface or some
                            // non-null value is already there, so an existing pending value is
                            // never replaced.
                            while (!atomicReference.compareAndSet(null, layerModel) && atomicReference.get() == null) {
                            }
                        }
                    }
                    String stringExtra6 = intent.getStringExtra("autoResTier");
                    if (!(stringExtra6 == null)) {
                        // Only "full" and "low" are kept; any other value sets the stored tier to
                        // null before the renderer applies its quality override.
                        String obj = (stringExtra6.equals("full") || stringExtra6.equals("low")) ? stringExtra6 : null;
                        AppUtils.sLastValue = obj;
                        FrameRenderer frameRenderer3 = cameraSession.renderer;
                        frameRenderer3.forceClamp = true;
                        frameRenderer3.applyQualityOverride();
                    }
                    String stringExtra7 = intent.getStringExtra("lowEndFade");
                    if (!(stringExtra7 == null)) {
                        cameraSession.renderer.exposureFilter.enabled = (stringExtra7.equals("on"));
                    }
                    String stringExtra8 = intent.getStringExtra("perfMode");
                    if (!(stringExtra8 == null)) {
                        // Maps "auto" to 1, "saver" to 3 and any other string to 2.
                        cameraSession.renderer.powerMode = stringExtra8.equals("auto") ? 1 : stringExtra8.equals("saver") ? 3 : 2;
                    }
                    String stringExtra9 = intent.getStringExtra("inferHz");
                    if (stringExtra9 != null) {
                        // An unparseable rate leaves inferenceHz unchanged, unlike backlitEv
                        // below, which falls back to 0.
                        Float floatOrNull = StringNumbers.toFloatOrNull(stringExtra9);
                        if (!(floatOrNull == null)) {
                            cameraSession.renderer.faceModel.inferenceHz = floatOrNull.floatValue();
                        }
                    }
                    if (intent.hasExtra("procRes")) {
                        // getIntExtra returns the default 0 when the extra exists but is not
                        // stored as an int.
                        int intExtra = intent.getIntExtra("procRes", 0);
                        cameraSession.renderer.setTargetHeight(intExtra);
                    }
                    String stringExtra10 = intent.getStringExtra("filterOff");
                    if (!(stringExtra10 == null)) {
                        cameraSession.renderer.disabled = stringExtra10.equals("on");
                    }
                    String stringExtra11 = intent.getStringExtra("look");
                    if (!(stringExtra11 == null)) {
                        // Each asset request runs on its own new thread, so the loading work stays
                        // off the thread that delivers the broadcast. The look and gfxFile extras
                        // share LookLoadTask and differ only in its last argument, 0 or 1.
                        new Thread(new LookLoadTask((BeautyEffectPlugin) this.target, stringExtra11, cameraSession, 0)).start();
                    }
                    String stringExtra12 = intent.getStringExtra("lutHash");
                    if (!(stringExtra12 == null)) {
                        new Thread(new LutLoadTask((BeautyEffectPlugin) this.target, stringExtra12, 0)).start();
                    }
                    String stringExtra13 = intent.getStringExtra("gfxFile");
                    if (!(stringExtra13 == null)) {
                        new Thread(new LookLoadTask((BeautyEffectPlugin) this.target, stringExtra13, cameraSession, 1)).start();
                    }
                    if (intent.hasExtra("regCapture")) {
                        int intExtra2 = intent.getIntExtra("regCapture", 150);
                        // The capture file goes in the app's external files directory, and its
                        // name ends with the current time in milliseconds.
                        File file = new File(((BeautyEffectPlugin) this.target).appContext.getExternalFilesDir(null), "r65_" + System.currentTimeMillis());
                        FrameRenderer frameRenderer4 = cameraSession.renderer;
                        // The requested count is clamped into 1..600: 1000 becomes 600 and 0
                        // becomes 1. A non-int extra falls back to 150.
                        frameRenderer4.pendingCapture = new CaptureRequest(file, BaseResult.clampInt(intExtra2, 1, 600));
                        file.getAbsolutePath();
                    }
                    if (intent.hasExtra("syncedDelayMs")) {
                        int intExtra3 = intent.getIntExtra("syncedDelayMs", 0);
                        FrameRenderer frameRenderer5 = cameraSession.renderer;
                        long j = intExtra3;
                        // A positive delay marks the camera as not ready and is stored as the
                        // budget unchanged, so 40 stays 40. Zero or a negative value marks the
                        // camera ready and uses 250.
                        if (j > 0L) {
                            cameraSession.renderer.cameraReady = false;
                            frameRenderer5 = cameraSession.renderer;
                        } else {
                            frameRenderer5.cameraReady = true;
                            frameRenderer5 = cameraSession.renderer;
                            j = 250;
                        }
                        frameRenderer5.budgetNanos = j;
                        PerfLogger perfLogger = frameRenderer5.config;
                        perfLogger.getClass();
                    }
                    String stringExtra14 = intent.getStringExtra("adaptiveSkin");
                    if (!(stringExtra14 == null)) {
                        cameraSession.renderer.maskEnabled = stringExtra14.equals("on");
                    }
                    String stringExtra15 = intent.getStringExtra("smoothness");
                    if (!(stringExtra15 == null)) {
                        FrameRenderer frameRenderer6 = cameraSession.renderer;
                        // The hash test is only a quick filter before equals. "reset" and any
                        // unparseable value both store NaN, while a number is stored as it is.
                        Float floatOrNull2 = (stringExtra15.hashCode() == 108404047 && stringExtra15.equals("reset")) ? Float.valueOf(Float.NaN) : StringNumbers.toFloatOrNull(stringExtra15);
                        frameRenderer6.eyeShadow = floatOrNull2 != null ? floatOrNull2.floatValue() : Float.NaN;
                    }
                    String stringExtra16 = intent.getStringExtra("gateShape");
                    if (!(stringExtra16 == null)) {
                        cameraSession.renderer.faceModel.gateShape = (stringExtra16.equals("on"));
                    }
                    String stringExtra17 = intent.getStringExtra("kltRing");
                    if (!(stringExtra17 == null)) {
                        cameraSession.renderer.faceModel.getClass();
                        stringExtra17.equals("on");
                    }
                    String stringExtra18 = intent.getStringExtra("clampPredict");
                    if (!(stringExtra18 == null)) {
                        cameraSession.renderer.faceModel.clampPredict = (stringExtra18.equals("on"));
                    }
                    String stringExtra19 = intent.getStringExtra("faceExposure");
                    if (!(stringExtra19 == null)) {
                        cameraSession.exposure.setFaceExposure(stringExtra19.equals("on"));
                    }
                    String stringExtra20 = intent.getStringExtra("backlitFill");
                    if (!(stringExtra20 == null)) {
                        // Any value except "off" turns this on, so an unknown value enables it
                        // rather than disabling it.
                        cameraSession.renderer.statsMode = !stringExtra20.equals("off");
                    }
                    String stringExtra21 = intent.getStringExtra("autoEnhanceV2");
                    if (!(stringExtra21 == null)) {
                        cameraSession.renderer.fillEnabled = (stringExtra21.equals("on"));
                    }
                    String stringExtra22 = intent.getStringExtra("backlitEv");
                    if (!(stringExtra22 == null)) {
                        Float backlitEv = StringNumbers.toFloatOrNull(stringExtra22);
                        // An unparseable backlitEv resets zoomRatio to 0.0 instead of keeping the
                        // previous value.
                        cameraSession.exposure.zoomRatio = backlitEv != null ? backlitEv.floatValue() : 0.0f;
                    }
                    String stringExtra23 = intent.getStringExtra("camNr");
                    if (!(stringExtra23 == null)) {
                        int noiseMode;
                        // Switches on the string hash first and confirms with equals: "off" gives
                        // 0, "fast" 1 and "minimal" 3. Any other value, including a hash match
                        // with different text, gives 2. The result is stored before bindCamera
                        // runs.
                        switch (stringExtra23.hashCode()) {
                            case 109935:
                                noiseMode = stringExtra23.equals("off") ? 0 : 2;
                                break;
                            case 3135580:
                                noiseMode = stringExtra23.equals("fast") ? 1 : 2;
                                break;
                            case 1064537505:
                                noiseMode = stringExtra23.equals("minimal") ? 3 : 2;
                                break;
                            default:
                                noiseMode = 2;
                                break;
                        }
                        cameraSession.exposure.noiseReductionMode = noiseMode;
                        cameraSession.exposure.bindCamera();
                    }
                    String stringExtra24 = intent.getStringExtra("camLog");
                    if (!(stringExtra24 == null)) {
                        cameraSession.exposure.running = (stringExtra24.equals("on"));
                    }
                    String stringExtra25 = intent.getStringExtra("forehead");
                    if (!(stringExtra25 == null)) {
                        // As with backlitFill, only "off" disables this; every other value enables
                        // it.
                        cameraSession.renderer.blurEnabled = !stringExtra25.equals("off");
                    }
                    String stringExtra26 = intent.getStringExtra("streaming");
                    if (!(stringExtra26 == null)) {
                        cameraSession.streaming = (stringExtra26.equals("on"));
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any mode other than 0 lands here. A null action fails the equals test, so only
                // an exact "close action" finishes the activity.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.target).finish();
                    return;
                }
                return;
        }
    }
}
