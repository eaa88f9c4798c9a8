package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;
import io.flutter.plugin.common.MethodCall;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The frame pipeline of a started session: camera frames go through the analysis use case's
 * analyzer to the face tracker, and stats reports what they did.
 */
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
  private PluginHost host;

  @Before
  public void attach() {
    host = new PluginHost().attach();
    host.grantCamera();
  }

  @After
  public void detach() {
    host.detach();
    FaceLandmarker.nextFaces = Collections.emptyList();
    System.clearProperty("gravix.camera.frames");
    kotlin.io.FilesKt.deleteRecursively(PackManager.packDir(host.app));
    PackManager.findInstalled(host.app);
  }

  /** Starts a session and waits until the camera stand-in has bound the analysis use case. */
  private AnalysisUseCase startSession() throws InterruptedException {
    PluginHost.Answer a = host.call("start", Collections.emptyMap());
    assertNull(a.toString(), a.code);
    waitFor("the analysis use case", () -> {
      host.idle();
      return host.plugin.session.camera.analysisUseCase != null;
    });
    return host.plugin.session.camera.analysisUseCase;
  }

  /** A 64x48 RGBA camera image, rotated 270 degrees, stamped at timestampMs. */
  private static SizedImageProxy frame(long timestampMs) {
    return frame(timestampMs, () -> {}, () -> {});
  }

  /** The same image; onRead runs each time the code takes its pixel buffer, onClose when it is closed. */
  private static SizedImageProxy frame(long timestampMs, Runnable onRead, Runnable onClose) {
    int width = 64;
    int height = 48;
    ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
    for (int i = 0; i < width * height; i++) {
      pixels.put((byte) 180).put((byte) 140).put((byte) 120).put((byte) 255);
    }
    pixels.rewind();
    ImagePlane plane = new ImagePlane() {
      @Override public ByteBuffer getBuffer() { onRead.run(); return pixels; }
      @Override public int getRowStride() { return width * 4; }
      @Override public int getPixelStride() { return 4; }
    };
    ImageConfig info = new ImageConfig(timestampMs * 1_000_000L, 270);
    ImageSource image = new ImageSource() {
      @Override public int getWidth() { return width; }
      @Override public int getHeight() { return height; }
      @Override public int getFormat() { return 1; }
      @Override public ImagePlane[] getPlanes() { return new ImagePlane[] {plane}; }
      @Override public ImageConfig getConfig() { return info; }
      @Override public void close() { onClose.run(); }
    };
    return new SizedImageProxy(image, null, info);
  }

  private Map<?, ?> stats() {
    return (Map<?, ?>) host.call("stats", null).value;
  }

  private static void waitFor(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 5000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
      Thread.sleep(5);
    }
  }

  @Test
  public void aCameraFrameReachesTheTrackerWhichReportsTheMissingPack() throws Exception {
    AnalysisUseCase analysis = startSession();
    assertEquals("idle", stats().get("trackerState"));
    analysis.deliver(frame(1000));
    waitFor("the copied frame", () -> Long.valueOf(1).equals(stats().get("cpuFramesDelivered")));
    // The tracker takes the frame; without the effects pack its direct engine cannot start.
    waitFor("the tracker state", () -> "unavailable".equals(stats().get("trackerState")));
    waitFor("the tracker error", () -> {
      host.idle();
      for (MethodCall call : host.sentToDart) {
        if (call.method.equals("onError")) return true;
      }
      return false;
    });
    String error = null;
    for (MethodCall call : host.sentToDart) {
      if (call.method.equals("onError")) error = (String) call.arguments;
    }
    assertEquals("E_TRACKER: not_installed: E_PACK_NOT_INSTALLED effects pack not installed: libtensorflowlite_jni.so", error);
  }

  @Test
  public void framesOfTheSettingComeFromTheCameraAfterEachStart() throws Exception {
    System.setProperty("gravix.camera.frames", "gray");
    for (int run = 0; run < 2; run++) {
      startSession();
      waitFor("frames from the camera", () -> ((Long) stats().get("cpuFramesDelivered")) > 1);
      waitFor("the tracker state", () -> "unavailable".equals(stats().get("trackerState")));
      assertNull(host.call("stop", null).code);
    }
  }

  @Test
  public void theRenderEngineIsMadeFromTheCanonicalFaceModelAndRunsOnCameraFrames() throws Exception {
    AnalysisUseCase analysis = startSession();
    PipelineState pipeline = host.plugin.session.pipeline;
    assertNull(pipeline.engineError);
    assertTrue(pipeline.engine != null);
    analysis.deliver(frame(1000));
    waitFor("the copied frame", () -> Long.valueOf(1).equals(stats().get("cpuFramesDelivered")));
    waitFor("the engine's render", () -> pipeline.engineRenders.get() == 1);
  }

  /**
   * Installs the effects pack (its model file and manifest, as a download leaves them); the direct
   * engine is made to fail twice (once per image mode), so the tracker falls back to the tasks
   * landmarker, whose bundle (GravixPackBundled) is found by name.
   */
  private FaceTracker installPackForTasksPath() {
    java.io.File pack = PackManager.packDir(host.app);
    new java.io.File(pack, "model").mkdirs();
    kotlin.io.FilesKt.writeBytes(new java.io.File(pack, "model/face_landmarker.task"), new byte[] {1, 2, 3});
    kotlin.io.FilesKt.writeText(new java.io.File(pack, "manifest.json"), "{}", kotlin.text.Charsets.UTF_8);
    PackManager.findInstalled(host.app);
    FaceTracker tracker = host.plugin.session.pipeline.tracker;
    tracker.forcedFailures = 2;
    return tracker;
  }

  @Test
  public void withThePackTheTrackerFallsBackToTheTasksPathAndCountsFramesWithoutAFace() throws Exception {
    AnalysisUseCase analysis = startSession();
    // The tasks landmarker finds no face.
    FaceTracker tracker = installPackForTasksPath();
    for (int i = 0; i < 4; i++) {
      analysis.deliver(frame(1000 + i * 100L));
    }
    waitFor("four copied frames", () -> Long.valueOf(4).equals(stats().get("cpuFramesDelivered")));
    // Frames that arrive while the tracker is busy are dropped, so only some of them are tracked.
    waitFor("a tracked frame", () -> tracker.frameCount() >= 1 && "searching".equals(stats().get("trackerState")));
    Map<?, ?> s = stats();
    assertEquals(1, tracker.trackMode);
    assertEquals(0.0, s.get("faceHitPct"));
    assertEquals(0.0, host.call("faceInView", null).value);
  }

  /** One face: 478 landmarks on a grid over the middle of the image. */
  private static List<List<NormalizedLandmark>> oneFace() {
    List<NormalizedLandmark> face = new ArrayList<>();
    for (int i = 0; i < 478; i++) {
      face.add(NormalizedLandmark.create(0.35f + 0.3f * (i % 22) / 21f, 0.3f + 0.4f * (i / 22) / 21f, 0f));
    }
    return Collections.singletonList(face);
  }

  /** Delivers frames one at a time, 1 s apart from startMs, until the tracker has counted frames in all. */
  private long trackUntil(AnalysisUseCase analysis, FaceTracker tracker, long startMs, long frames) throws InterruptedException {
    long t = startMs;
    for (int i = 0; i < 20 && tracker.frameCount() < frames; i++, t += 1000) {
      java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
      analysis.deliver(frame(t, () -> {}, done::countDown));
      waitFor("the frame to be done with", () -> done.getCount() == 0);
      host.idle();
    }
    assertEquals(frames, tracker.frameCount());
    return t;
  }

  @Test
  public void faceHitsOfTrackedFramesShowInStatsAndFaceInView() throws Exception {
    AnalysisUseCase analysis = startSession();
    FaceTracker tracker = installPackForTasksPath();
    FaceLandmarker.nextFaces = oneFace();
    long t = trackUntil(analysis, tracker, 1000, 2);
    assertEquals(2L, tracker.faceHitCount());
    assertEquals(100.0, stats().get("faceHitPct"));
    assertEquals(1.0, host.call("faceInView", null).value);
    // The face leaves: two more frames without one halve both figures.
    FaceLandmarker.nextFaces = Collections.emptyList();
    trackUntil(analysis, tracker, t, 4);
    assertEquals(2L, tracker.faceHitCount());
    assertEquals(50.0, stats().get("faceHitPct"));
    assertEquals(0.5, host.call("faceInView", null).value);
  }

  @Test
  public void theTimeToCopyAFrameShowsInStats() throws Exception {
    AnalysisUseCase analysis = startSession();
    // Reading the frame's pixels takes 4 ms of the device clock.
    analysis.deliver(frame(1000, () -> ShadowSystemClock.advanceBy(Duration.ofMillis(4)), () -> {}));
    waitFor("the copied frame", () -> Long.valueOf(1).equals(stats().get("cpuFramesDelivered")));
    assertEquals(4.0, stats().get("cpuCopyMeanMs"));
  }
}
