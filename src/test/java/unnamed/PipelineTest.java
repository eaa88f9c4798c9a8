package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.MethodCall;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    GfxSchemaReader.cachedInstance = null;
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
    int width = 64;
    int height = 48;
    ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
    for (int i = 0; i < width * height; i++) {
      pixels.put((byte) 180).put((byte) 140).put((byte) 120).put((byte) 255);
    }
    pixels.rewind();
    ImagePlane plane = new ImagePlane() {
      @Override public ByteBuffer getBuffer() { return pixels; }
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
      @Override public void close() {}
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
  public void withoutTheCanonicalFaceModelTheRenderEngineStaysOutAndFramesStillFlow() throws Exception {
    AnalysisUseCase analysis = startSession();
    PipelineState pipeline = host.plugin.session.pipeline;
    // The engine reads MediaPipe's canonical face model from the assets; this build has none, so
    // it is not made and the session runs on without it.
    assertNull(pipeline.engine);
    assertEquals("FileNotFoundException: face_mesh_canonical.json", pipeline.engineError);
    analysis.deliver(frame(1000));
    waitFor("the copied frame", () -> Long.valueOf(1).equals(stats().get("cpuFramesDelivered")));
    assertEquals(0L, pipeline.engineRenders.get());
  }

  @Test
  public void withThePackTheTrackerFallsBackToTheTasksPathAndCountsFramesWithoutAFace() throws Exception {
    AnalysisUseCase analysis = startSession();
    // The effects pack is installed (its model file and manifest, as a download leaves them) and
    // its bundled part is loaded. The direct engine fails to start twice (once per image mode),
    // so the tracker falls back to the tasks landmarker, which finds no face.
    java.io.File pack = PackManager.packDir(host.app);
    new java.io.File(pack, "model").mkdirs();
    kotlin.io.FilesKt.writeBytes(new java.io.File(pack, "model/face_landmarker.task"), new byte[] {1, 2, 3});
    kotlin.io.FilesKt.writeText(new java.io.File(pack, "manifest.json"), "{}", kotlin.text.Charsets.UTF_8);
    PackManager.findInstalled(host.app);
    GfxSchemaReader.cachedInstance = new SchemaCache();
    FaceTracker tracker = host.plugin.session.pipeline.tracker;
    tracker.forcedFailures = 2;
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
}
