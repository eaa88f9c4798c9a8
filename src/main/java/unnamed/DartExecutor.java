/*
 * Starts a Dart entrypoint through FlutterJNI at most once, and routes platform-channel traffic.
 * The constructor builds a MessageRouter over the JNI, registers an isolate handler on
 * "flutter/isolate" and wraps the router in a MessengerWrapper; setMessageHandler and send both
 * pass through that wrapper. The executed flag starts true when the JNI is already attached, and
 * it is set after a successful run, so any later call to executeDartEntrypoint returns at once.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Trace;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

public final class DartExecutor implements PlatformMessenger {
    public final MessengerWrapper channelHandler;
    public boolean executed = false;
    public final AssetManager assetManager;
    public final FlutterJNI flutterJNI;
    public final MessageRouter messenger;
    public final long renderer;

    public DartExecutor(FlutterJNI flutterJNI, AssetManager assetManager, long renderer) {
        IndexedCallback isolateHandler = new IndexedCallback(this, 20);
        this.flutterJNI = flutterJNI;
        this.assetManager = assetManager;
        this.renderer = renderer;
        MessageRouter messenger = new MessageRouter(flutterJNI);
        this.messenger = messenger;
        messenger.registerHandler("flutter/isolate", isolateHandler);
        this.channelHandler = new MessengerWrapper(messenger, 12);
        if (flutterJNI.isAttached()) {
            this.executed = true;
        }
    }

    public final void executeDartEntrypoint(EntrypointDescriptor dartEntrypoint, List<String> dartEntrypointArgs) {
        if (this.executed) {
            return;
        }
        // The trace section is ended on both paths. On failure, an error from ending it is
        // attached as suppressed so the original throwable is the one rethrown, and executed stays
        // false, so a later call runs the entrypoint again.
        TraceHelper.beginSection("DartExecutor#executeDartEntrypoint");
        try {
            Objects.toString(dartEntrypoint);
            FlutterJNI jni = this.flutterJNI;
            String dartEntrypointFunctionName = dartEntrypoint.functionName;
            AssetManager assetManager = this.assetManager;
            jni.runBundleAndSnapshotFromLibrary(dartEntrypoint.bundlePath, dartEntrypointFunctionName, dartEntrypoint.libraryPath, assetManager, dartEntrypointArgs, this.renderer);
            this.executed = true;
        } catch (Throwable e) {
            try {
                Trace.endSection();
            } catch (Throwable e1) {
                e.addSuppressed(e1);
            }
            throw e;
        }
        Trace.endSection();
    }

    @Override
    public final void setMessageHandler(String channel, MessageHandler handler) {
        this.channelHandler.setMessageHandler(channel, handler);
    }

    @Override
    public final void send(String channel, ByteBuffer message, BinaryReply callback) {
        this.channelHandler.send(channel, message, callback);
    }
}
