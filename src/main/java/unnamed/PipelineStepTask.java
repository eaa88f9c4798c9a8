/*
 * Runs one of three jobs chosen by mode each time provide() is called. Mode 0 reads the canonical
 * face-mesh JSON asset and parses it into a basis plus two subsets. Mode 1 is an adaptation tick
 * on the shared PipelineState: it may lower the capture height for heat or slowness, then updates
 * the FpsTracker's score history, grace frames and backoff to move its level, and returns Unit.
 * Any other mode decodes the watermark PNG asset into a premultiplied, mipmapped overlay. State
 * from mode 1 lives in the host, so streaks, cooldowns and history carry over from call to call.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.gravix.effects.GravixGuard;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class PipelineStepTask extends AbstractTask implements ValueProvider {
    /**
     * Selects the job in provide(): 0 is the face mesh, 1 the adaptation tick, and any other value
     * the watermark overlay.
     */
    public final int mode;
    public final PipelineState host;

    public PipelineStepTask(PipelineState host, int i) {
        super(0);
        this.mode = i;
        this.host = host;
    }

    @Override
    public final Object provide() {
        try {
            Unit unit;
            switch (this.mode) {
                case 0:
                    InputStream open = this.host.context.getAssets().open("face_mesh_canonical_3d.json");
                    Charset charset = Charsets.UTF_8;
                    InputStreamReader inputStreamReader = new InputStreamReader(open, charset);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                    String str;
                    // On a read failure the reader is closed with the original error passed in and
                    // that error is rethrown; on success it is closed explicitly on the next step.
                    try {
                        str = GfxSchemaReader.readAll(bufferedReader);
                    } catch (Throwable e) {
                        IoUtils.closeFinally(bufferedReader, e);
                        throw e;
                    }
                    bufferedReader.close();
                    FaceMeshData faceMeshDataParseBasis = Utils.parseBasis(str);
                    // Both subsets are parsed separately from the same JSON text and the same
                    // index array, so the result holds the basis followed by two subset results.
                    int[] iArr = FaceMeshData.subsetIndices;
                    return new FaceMeshData[]{faceMeshDataParseBasis, Utils.parseSubset(str, iArr), Utils.parseSubset(str, iArr)};
                case 1:
                    PipelineState pipelineState = this.host;
                    // The heat and slowness checks run only while enabled and at 720; once lowered
                    // to 540, nothing in this method raises the height again.
                    if (pipelineState.thermalEnabled && pipelineState.thermal.height == 720) {
                        float batteryTempC = -1.0f;
                        int currentThermalStatus = 0;
                        // getCurrentThermalStatus needs API 29; on older devices the status stays
                        // 0, so only battery temperature can trigger a heat downgrade.
                        if (Build.VERSION.SDK_INT >= 29) {
                            Object systemService = pipelineState.context.getSystemService("power");
                            if (!(systemService instanceof PowerManager)) {
                                systemService = null;
                            }
                            PowerManager powerManager = (PowerManager) systemService;
                            if (powerManager != null) {
                                currentThermalStatus = powerManager.getCurrentThermalStatus();
                            }
                        }
                        // Registering a null receiver only returns the sticky battery intent. Its
                        // temperature extra is in tenths of a degree Celsius, so 415 gives 41.5
                        // and crosses the 41.0 limit. A missing extra gives -1.0, and a null
                        // intent leaves -1.0, which never triggers.
                        Intent intentRegisterReceiver = pipelineState.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                        if (intentRegisterReceiver != null) {
                            batteryTempC = intentRegisterReceiver.getIntExtra("temperature", -10) / 10.0f;
                        }
                        int i = pipelineState.fpsRange.lowFps;
                        int i2 = pipelineState.fpsRange.highFps;
                        long j = pipelineState.timeBase;
                        ThermalState thermalState = pipelineState.thermal;
                        long j2 = pipelineState.frameIntervalNs;
                        int i3 = pipelineState.sourceMode;
                        // Only whether the tag stays WARMING is used below: sourceMode 1 or 3, or
                        // a synced state, counts as not warming.
                        String strAsTag = "WARMING";
                        if (i3 == 1) {
                            strAsTag = "LIVE";
                        } else if (i3 == 3) {
                            strAsTag = "KLT";
                        } else if (pipelineState.synced) {
                            strAsTag = "SYNCED";
                        }
                        boolean zEquals = strAsTag.equals("WARMING");
                        if (thermalState.height == 720) {
                            // Set only when the resolution is lowered in this pass.
                            boolean downgraded = false;
                            // Thermal status 2 or higher, or battery at 41 °C or above, lowers the
                            // height at once, without a streak.
                            if (currentThermalStatus >= 2 || batteryTempC >= 41.0f) {
                                thermalState.height = 540;
                                thermalState.reason = "heat";
                                thermalState.streak = 0;
                                downgraded = true;
                            } else if (i < 5) {
                                thermalState.streak = 0;
                                thermalState.cooldown = 10;
                            } else {
                                int i4 = thermalState.cooldown;
                                if (i4 > 0) {
                                    thermalState.cooldown = i4 - 1;
                                } else if (!zEquals) {
                                    // Each consecutive tick with highFps below the expected count
                                    // adds one, and any other tick resets the streak to 0; the
                                    // fifth consecutive slow tick lowers the height with reason
                                    // "slow".
                                    thermalState.streak = i2 < Check.expectedCount(j2, j) ? thermalState.streak + 1 : 0;
                                    if (thermalState.streak >= 5) {
                                        thermalState.height = 540;
                                        thermalState.reason = "slow";
                                        thermalState.streak = 0;
                                        downgraded = true;
                                    }
                                }
                            }
                            if (downgraded) {
                                String str2 = pipelineState.thermal.reason;
                                Check.expectedCount(pipelineState.frameIntervalNs, j);
                                int i5 = pipelineState.inputWidth;
                                int i6 = pipelineState.inputHeight;
                                // The output size is seeded from the input size only when both
                                // output dimensions are still 0 and both input dimensions are
                                // positive.
                                if (pipelineState.outputWidth == 0 && pipelineState.outputHeight == 0 && i5 > 0 && i6 > 0) {
                                    pipelineState.outputWidth = i5;
                                    pipelineState.outputHeight = i6;
                                }
                                int iCoerceIn = CoreUtils.coerceInInt(540, 240, 2160);
                                // Assigning the target and setting the dirty flag only on a change
                                // keeps repeated downgrades from re-flagging the same height.
                                if (iCoerceIn != pipelineState.targetHeight) {
                                    pipelineState.targetHeight = iCoerceIn;
                                    pipelineState.targetDirty = true;
                                }
                            }
                        }
                    }
                    PipelineState pipelineState2 = this.host;
                    FpsTracker fpsTracker = pipelineState2.fpsTracker;
                    // With no samples yet, the else branch resets the tracker to level 0 with 5
                    // grace frames instead of scoring.
                    if (pipelineState2.sampleCount > 0) {
                        // The level before this update, compared after it.
                        int i7 = fpsTracker.level;
                        long j3 = pipelineState2.frameIntervalNs;
                        // Frames count as live only if an interval is known and the last frame
                        // came under 2000 ms ago. Then fps is rint(1e9 / interval) clamped to
                        // 10..30, so 40,000,000 ns gives 25; otherwise 30 is assumed.
                        boolean live = j3 > 0 && SystemClock.elapsedRealtime() - pipelineState2.lastFrameTimeMs < 2000;
                        int measuredFps = live ? CoreUtils.coerceInInt((int) Math.rint(1.0E9d / j3), 10, 30) : 30;
                        int i8 = pipelineState2.config.targetFps;
                        // A new target fps grants grace frames, raised to at least 5 but capped at
                        // 6 minus graceUsed, and only outside grace cooldown. For example,
                        // graceFrames 2 with graceUsed 3 becomes min(5, 3) = 3. Grace frames are
                        // never lowered here.
                        if (i8 != pipelineState2.lastTargetFps) {
                            pipelineState2.lastTargetFps = i8;
                            FpsTracker changed = pipelineState2.fpsTracker;
                            if (changed.graceCooldown <= 0) {
                                int grace = Math.min(Math.max(changed.graceFrames, 5), 6 - changed.graceUsed);
                                if (grace > changed.graceFrames) {
                                    changed.graceFrames = grace;
                                }
                            }
                        }
                        FpsTracker tracker = pipelineState2.fpsTracker;
                        // The smaller end of the fps range; if it is 0 or negative, this tick
                        // changes no tracker state.
                        int available = Math.min(pipelineState2.fpsRange.lowFps, pipelineState2.fpsRange.highFps);
                        // Lowers the fps level when recent frame scores drop and raises it again once they recover.
                        update:
                        if (available > 0) {
                            int fps = CoreUtils.coerceInInt(measuredFps, 10, 30);
                            tracker.upgradeThreshold = live ? 29.3f : 29.0f;
                            int lastFps = tracker.lastFps;
                            // An fps jump of 3 or more since the last tick grants at least 3 grace
                            // frames, under the same cap and cooldown rules.
                            if (lastFps != 0 && Math.abs(fps - lastFps) >= 3 && tracker.graceCooldown <= 0) {
                                int grace = Math.min(Math.max(tracker.graceFrames, 3), 6 - tracker.graceUsed);
                                if (grace > tracker.graceFrames) {
                                    tracker.graceFrames = grace;
                                }
                            }
                            tracker.lastFps = fps;
                            // When the available fps is under half the measured fps, for example
                            // available 10 against fps 25, the first three such ticks in a row are
                            // only counted as changes; scoring resumes from the fourth.
                            if (available * 2 < fps) {
                                if (++tracker.lowStreak <= 3) {
                                    tracker.changes += 1L;
                                    break update;
                                }
                            } else {
                                tracker.lowStreak = 0;
                            }
                            // For example, fps 30 with available 28 scores 28, and fps 20 with
                            // available 25 gives 35, capped to 30. A score of 0 or less records
                            // nothing.
                            int score = Math.min(30, 30 - fps + available);
                            if (score > 0) {
                                tracker.changes += 1L;
                                int graceFrames = tracker.graceFrames;
                                // While grace frames remain, a tick spends one without recording
                                // its score. The sixth grace frame used clears the rest and blocks
                                // new grace for 10 recorded ticks.
                                if (graceFrames > 0) {
                                    tracker.graceFrames = graceFrames - 1;
                                    if (++tracker.graceUsed >= 6) {
                                        tracker.graceFrames = 0;
                                        tracker.graceCooldown = 10;
                                    }
                                } else {
                                    tracker.graceUsed = 0;
                                    int graceCooldown = tracker.graceCooldown;
                                    if (graceCooldown > 0) {
                                        tracker.graceCooldown = graceCooldown - 1;
                                    }
                                    int historyIndex = tracker.historyIndex;
                                    // The history is a 10-slot ring, and historyIndex always
                                    // points to the next slot to overwrite.
                                    tracker.history[historyIndex] = score;
                                    tracker.historyIndex = (historyIndex + 1) % 10;
                                    if (tracker.historySize < 10) {
                                        tracker.historySize++;
                                    }
                                    tracker.sinceChange++;
                                    Backoff backoff = tracker.backoff;
                                    int ticks = backoff.ticks;
                                    // Ticks of -1 mean the counter is off. After an upgrade it
                                    // counts recorded ticks, and at 60 without a downgrade the
                                    // interval falls back to baseInterval and counting stops.
                                    if (ticks >= 0) {
                                        backoff.ticks = ticks + 1;
                                        if (backoff.ticks >= 60) {
                                            backoff.interval = backoff.baseInterval;
                                            backoff.ticks = -1;
                                        }
                                    }
                                    if (tracker.level < 2) {
                                        int sinceChange = tracker.sinceChange;
                                        // A downgrade needs the level below 2 and at least 5
                                        // scores recorded since the last level change.
                                        if (sinceChange >= 5 && Math.min(tracker.historySize, sinceChange) >= 5) {
                                            int recent = 0;
                                            for (int k = 1; k <= 5; k++) {
                                                // Adding 20 keeps the index non-negative as the walk
                                                // goes back from the newest score. For example,
                                                // historyIndex 2 with k = 3 reads slot 19 % 10 = 9.
                                                recent += tracker.history[(tracker.historyIndex - k + 20) % 10];
                                            }
                                            if (recent / 5.0f < 28.5f) {
                                                tracker.level++;
                                                tracker.sinceChange = 0;
                                                Backoff levelBackoff = tracker.backoff;
                                                int levelTicks = levelBackoff.ticks;
                                                // A downgrade within 60 ticks of the last upgrade
                                                // doubles the wait before the next upgrade, capped
                                                // at 320; later downgrades keep the interval.
                                                if (levelTicks >= 0 && levelTicks < 60) {
                                                    levelBackoff.interval = Math.min(levelBackoff.interval * 2, 320);
                                                }
                                                levelBackoff.ticks = -1;
                                                break update;
                                            }
                                        }
                                    }
                                    // An upgrade waits at least 10 ticks and at least the backoff
                                    // interval. Because sinceChange only rises when a score is
                                    // recorded, ten or more such ticks mean all ten slots hold
                                    // real scores for the average.
                                    if (tracker.level > 0 && tracker.sinceChange >= Math.max(10, tracker.backoff.interval)) {
                                        int recent = 0;
                                        for (int k = 1; k <= 10; k++) {
                                            recent += tracker.history[(tracker.historyIndex - k + 20) % 10];
                                        }
                                        if (recent / 10.0f >= tracker.upgradeThreshold) {
                                            tracker.level--;
                                            tracker.sinceChange = 0;
                                            // Starting the tick count marks when this upgrade
                                            // happened, so a quick downgrade afterward can double
                                            // the backoff.
                                            tracker.backoff.ticks = 0;
                                        }
                                    }
                                }
                            }
                        }
                        if (pipelineState2.fpsTracker.level != i7) {
                            FpsTracker levelTracker = pipelineState2.fpsTracker;
                            int i9 = levelTracker.level;
                            int i10 = pipelineState2.fpsRange.lowFps;
                            int i11 = pipelineState2.fpsRange.highFps;
                            long j4 = levelTracker.changes;
                        }
                    } else {
                        fpsTracker.level = 0;
                        fpsTracker.historySize = 0;
                        fpsTracker.historyIndex = 0;
                        fpsTracker.sinceChange = 0;
                        Backoff backoff = fpsTracker.backoff;
                        backoff.interval = backoff.baseInterval;
                        backoff.ticks = -1;
                        fpsTracker.graceFrames = 5;
                        fpsTracker.graceUsed = 0;
                        fpsTracker.graceCooldown = 0;
                        fpsTracker.lowStreak = 0;
                        fpsTracker.lastFps = 0;
                    }
                    unit = Unit.INSTANCE;
                    break;
                default:
                    // The watermark PNG bytes are decoded, then alpha-premultiplied before the
                    // mipmap chain is built from them.
                    GravixGuard gravixGuard = GravixGuard.INSTANCE;
                    byte[] bArr = gravixGuard.bytes(this.host.context, "watermark/gravix_watermark.png");
                    int[] iArrDecodePng = RenderUtils.decodePng(bArr, 1024);
                    int[] iArrPremultiplyAlpha = RenderUtils.premultiplyAlpha(iArrDecodePng);
                    return new OverlayData("screen", new int[]{0, 0, 0}, 0.64f, 0.76f, 0.44f, 0.0f, 0.95f, RenderUtils.buildMipmapChain(iArrPremultiplyAlpha), "always", "show", "auto", 120.0f, null, null, "normal", "none");
            }
            return unit;
        } catch (Throwable t) {
            // The original throwable, checked or not, leaves provide() unwrapped.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is rethrown as it is and no RuntimeException
        // is ever returned; the return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
