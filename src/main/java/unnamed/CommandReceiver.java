/*
 * Handles broadcast intents in one of two roles chosen by mode. In mode 0 the owner is an
 * EffectsPlugin: license extras are applied first, then, only when the plugin has a LookSession,
 * each recognised extra is read on its own and written into the session's PipelineState, its
 * tracker, or its CameraExposureController. One intent can therefore change any subset of
 * settings, and absent extras leave values untouched. Any other mode treats the owner as a
 * WebViewActivity and finishes it on the "close action" action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class CommandReceiver extends BroadcastReceiver {
    public final int mode;
    /**
     * Cast on every broadcast to EffectsPlugin in mode 0 or to WebViewActivity otherwise, so a
     * mismatched owner fails with ClassCastException.
     */
    public final Object owner;

    public CommandReceiver(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                // Dereferencing both arguments makes a null context or intent throw
                // NullPointerException before any extra is read.
                context.getClass();
                intent.getClass();
                EffectsPlugin plugin = (EffectsPlugin) this.owner;
                String licenseParam = intent.getStringExtra("license");
                if (licenseParam != null) {
                    if (plugin.appContext == null) {
                        GfxSchemaReader.throwUninitializedProperty("appContext");
                        throw null;
                    }
                    String arg;
                    // An empty license string is passed to initialize as null.
                    if (licenseParam.length() == 0) {
                        arg = null;
                    } else {
                        arg = licenseParam;
                    }
                    Objects.toString(GravixLicense.initialize(plugin.appContext, arg));
                }
                if (intent.hasExtra("licenseStatus")) {
                    Objects.toString(GravixLicense.state);
                }
                // Without a session every remaining extra is ignored, though the license extras
                // above have already been applied.
                LookSession session = plugin.session;
                if (session != null) {
                    String compositeOffset = intent.getStringExtra("compositeProgram");
                    if (compositeOffset != null) {
                        PipelineState pipeline = session.pipeline;
                        CharsKt.checkRadix(10);
                        int len = compositeOffset.length();
                        Integer parsed = null;
                        // Overflow-checked integer parse; malformed or out-of-range input yields 0
                        if (len != 0) {
                            int minValue = -2147483647;
                            int multmin = -59652323;
                            char firstChar = compositeOffset.charAt(0);
                            boolean negative = false;
                            boolean valid = true;
                            int offset = 0;
                            // A leading '+' or '-' is accepted only when more characters follow; a
                            // lone sign, or any other first character below '0', makes the text
                            // invalid, so "+" and "-" both store 0.
                            if (firstChar < '0') {
                                if (len == 1) {
                                    valid = false;
                                } else if (firstChar == '-') {
                                    offset = 1;
                                    minValue = Integer.MIN_VALUE;
                                    negative = true;
                                } else if (firstChar != '+') {
                                    valid = false;
                                } else offset = 1;
                            }
                            // Digits build up as a negative number so Integer.MIN_VALUE fits: for
                            // "123" result goes 0, -1, -12, -123 and is negated to 123, while
                            // "-2147483648" stays negative at Integer.MIN_VALUE.
                            int result = 0;
                            for (int i2 = offset; valid && i2 < len; i2++) {
                                // Character.digit also maps non-ASCII decimal digits, so those
                                // parse too; letters and punctuation give -1 and make the text
                                // invalid.
                                int factor = Character.digit(compositeOffset.charAt(i2), 10); // 10 = радикс
                                if (factor < 0) {
                                    valid = false;
                                    break;
                                }
                                // The limit starts loose and is tightened to minValue / 10 the
                                // first time result drops below it; dropping below the tightened
                                // limit ends the parse as invalid.
                                if (result < multmin) {
                                    if (multmin != -59652323) {
                                        valid = false;
                                        break;
                                    }
                                    multmin = minValue / 10;
                                    if (result < multmin) {
                                        valid = false;
                                        break;
                                    }
                                }
                                result *= 10;
                                // Overflow is caught before subtracting: for "2147483648" the last
                                // step gives -2147483640, below minValue + 8 = -2147483639, so the
                                // text is rejected and 0 is stored.
                                if (result < minValue + factor) {
                                    valid = false;
                                    break;
                                }
                                result -= factor;
                            }
                            if (valid) {
                                if (negative) {
                                    parsed = result;
                                } else parsed = -result;
                            }
                        }
                        pipeline.compositeProgram = (parsed != null ? parsed.intValue() : 0);
                    }
                    String rectParam = intent.getStringExtra("compositeShowRect");
                    if (rectParam != null) {
                        // Only the exact string "on" enables; any other value, including "ON",
                        // disables.
                        session.pipeline.compositeShowRect = rectParam.equals("on");
                    }
                    String syncedParam2 = intent.getStringExtra("syncedInOrder");
                    if (syncedParam2 != null) {
                        session.pipeline.syncedInOrder = syncedParam2.equals("on");
                    }
                    // The camera is reconfigured only when this boolean extra is true; false or
                    // missing does nothing.
                    if (intent.getBooleanExtra("tierRestart", false)) {
                        session.camera.configure(540, 30, false, true);
                    }
                    String adaptParam = intent.getStringExtra("lowEnd");
                    if (adaptParam != null) {
                        PipelineState pipeline2 = session.pipeline;
                        boolean bool = adaptParam.equals("on");
                        // Every lowEnd broadcast sets tuning.enabled and resets its level to 1.0,
                        // even when lowEnd itself keeps its value.
                        TuningState adapter = pipeline2.tuning;
                        adapter.enabled = bool;
                        adapter.level = 1.0f;
                        // The LUT is republished only when lowEnd actually changes; repeating the
                        // same value leaves pendingLut alone.
                        if (pipeline2.lowEnd != bool) {
                            pipeline2.lowEnd = bool;
                            AtomicReference oldFilter = pipeline2.pendingLut;
                            LutData newFilter = pipeline2.lut;
                            // publish the LUT unless another one is already pending
                            while (!oldFilter.compareAndSet(null, newFilter) && oldFilter.get() == null) {
                            }
                        }
                    }
                    String diagParam = intent.getStringExtra("autoResTier");
                    if (diagParam != null) {
                        // Only "full" and "low" are kept as the tag; any other value clears it to
                        // null, and tierChanged is set before updateResolutionTier is called.
                        if (diagParam.equals("full") || diagParam.equals("low")) {
                            RenderUtils.currentTag = diagParam;
                        } else {
                            RenderUtils.currentTag = null;
                        }
                        PipelineState pipeline3 = session.pipeline;
                        pipeline3.tierChanged = true;
                        pipeline3.updateResolutionTier();
                    }
                    String lowEndParam = intent.getStringExtra("lowEndFade");
                    if (lowEndParam != null) {
                        PipelineState pipeline4 = session.pipeline;
                        // Unlike lowEnd, this only sets tuning.enabled and leaves the level and
                        // the LUT untouched.
                        pipeline4.tuning.enabled = lowEndParam.equals("on");
                    }
                    String backlitFillParam = intent.getStringExtra("perfMode");
                    if (backlitFillParam != null) {
                        session.pipeline.performanceMode = EffectsPlugin.performanceModeFromString(backlitFillParam);
                    }
                    String stabParam = intent.getStringExtra("inferHz");
                    if (stabParam != null) {
                        // A value that is not a float leaves inferenceHz unchanged.
                        Number hz = StringsKt.toFloatOrNull(stabParam);
                        if (hz != null) {
                            float intensity = hz.floatValue();
                            session.pipeline.tracker.inferenceHz = intensity;
                        }
                    }
                    if (intent.hasExtra("procRes")) {
                        // The extra is known to be present, so the default 0 applies only when it
                        // is not stored as an int.
                        int noiseLevel = intent.getIntExtra("procRes", 0);
                        session.pipeline.setProcessingResolution(noiseLevel);
                    }
                    String quantParam = intent.getStringExtra("filterOff");
                    if (quantParam != null) {
                        session.pipeline.filterOff = quantParam.equals("on");
                    }
                    String blurParam = intent.getStringExtra("look");
                    if (blurParam != null) {
                        // The look is applied on a new thread, so onReceive returns without
                        // waiting for it.
                        new Thread(new FrameRunnable(plugin, blurParam, session, 9)).start();
                    }
                    if (intent.hasExtra("regCapture")) {
                        // The frame count is clamped to 1..600 below, so 0 becomes 1 and 1000
                        // becomes 600; the default 150 applies only when the extra is not an int.
                        int frameN = intent.getIntExtra("regCapture", 0x96);
                        if (plugin.appContext == null) {
                            GfxSchemaReader.throwUninitializedProperty("appContext");
                            throw null;
                        }
                        File captureDir = plugin.appContext.getExternalFilesDir(null);
                        // The capture goes to "r65_" plus the current epoch milliseconds inside
                        // the app's external files directory.
                        String base = "r65_".concat(String.valueOf(System.currentTimeMillis()));
                        File target = new File(captureDir, base);
                        session.pipeline.capture = new BufferBinding(target, RangesKt.coerceIn(frameN, 0x1, 0x258));
                        target.getAbsolutePath();
                    }
                    if (intent.hasExtra("syncedDelayMs")) {
                        int delayMs = intent.getIntExtra("syncedDelayMs", 0);
                        // A positive delay switches to a fixed delay; zero or a negative value
                        // restores automatic mode with a delay of 250 ms.
                        if (delayMs > 0) {
                            session.pipeline.autoSyncDelay = false;
                            session.pipeline.syncDelayMs = delayMs;
                            session.pipeline.syncTarget.getClass();
                        } else {
                            session.pipeline.autoSyncDelay = true;
                            session.pipeline.syncDelayMs = 0xfa;
                            session.pipeline.syncTarget.getClass();
                        }
                    }
                    String depthParam = intent.getStringExtra("adaptiveSkin");
                    if (depthParam != null) {
                        session.pipeline.adaptiveSkin = depthParam.equals("on");
                    }
                    String smoothnessParam = intent.getStringExtra("smoothness");
                    if (smoothnessParam != null) {
                        PipelineState pipeline = session.pipeline;
                        // The "reset" keyword and an unparsable number both store NaN.
                        float initVal = Float.NaN;
                        if (!smoothnessParam.equals("reset")) {
                            Float value = StringsKt.toFloatOrNull(smoothnessParam);
                            if (value != null) {
                                initVal = value;
                            }
                        }
                        pipeline.smoothness = initVal;
                    }
                    String simS = intent.getStringExtra("gateShape");
                    if (simS != null) {
                        session.pipeline.tracker.gateShape = simS.equals("on");
                    }
                    String lkS = intent.getStringExtra("kltRing");
                    if (lkS != null) {
                        // the value is read but has no effect
                        session.pipeline.tracker.getClass();
                        lkS.equals("on");
                    }
                    String illumS = intent.getStringExtra("clampPredict");
                    if (illumS != null) {
                        session.pipeline.tracker.clampPrediction = illumS.equals("on");
                    }
                    String descS = intent.getStringExtra("faceExposure");
                    if (descS != null) {
                        session.camera.setFaceEnabled(descS.equals("on"));
                    }
                    String guidS = intent.getStringExtra("backlitFill");
                    if (guidS != null) {
                        // backlitFill is on for any value except exactly "off", the reverse of the
                        // "on" checks elsewhere; forehead below follows the same rule.
                        session.pipeline.backlitFill = !guidS.equals("off");
                    }
                    String poseS = intent.getStringExtra("backlitEv");
                    if (poseS != null) {
                        Float poseVal = StringsKt.toFloatOrNull(poseS);
                        // An unparsable value stores 0.0 instead of keeping the previous ratio.
                        session.camera.zoomRatio = poseVal != null ? poseVal.floatValue() : 0.0f;
                    }
                    String physS = intent.getStringExtra("camNr");
                    if (physS != null) {
                        CameraExposureController controller = session.camera;
                        int val = 2;
                        int stabMode = 1;
                        // The hash only picks a candidate and equals confirms it: "off" gives 0,
                        // "fast" 1, "minimal" 3, and any other text, including a hash collision,
                        // keeps 2.
                        switch (physS.hashCode()) {
                            case 109935: if (physS.equals("off")) {
                                val = 0;
                            }
                            break;
                            case 3135580: if (physS.equals("fast")) {
                                val = stabMode;
                            }
                            break;
                            case 1064537505: if (physS.equals("minimal")) {
                                val = 3;
                            }
                        }
                        controller.noiseReductionMode = val;
                        // bindCamera runs after every camNr extra, even when the mode does not
                        // change.
                        session.camera.bindCamera();
                    }
                    String autoS = intent.getStringExtra("camLog");
                    if (autoS != null) {
                        session.camera.running = autoS.equals("on");
                    }
                    String poleS = intent.getStringExtra("forehead");
                    if (poleS != null) {
                        session.pipeline.forehead = !poleS.equals("off");
                    }
                    String mentS = intent.getStringExtra("streaming");
                    if (mentS != null) {
                        session.streaming = mentS.equals("on");
                    }
                }
                return;
            default:
                // Any mode other than 0 lands here; only the exact "close action" action finishes
                // the activity, and other broadcasts are ignored.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.owner).finish();
                }
                return;
        }
    }
}
