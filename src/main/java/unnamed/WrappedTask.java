/*
 * Bundles several unrelated callbacks in one class. The value field holds the real collaborator,
 * and prefix picks a branch only in apply and onImageAvailable; every other method casts value to
 * one fixed type. Each instance must therefore be used only through the interface its value
 * matches, or the cast throws ClassCastException. The paths cover camera surface setup,
 * capture-session surface checks, image-reader delivery, point mapping, a gzip JSON upload over
 * HTTP, rescheduling of stored transport contexts, and reading a handled flag from a JSON reply.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Size;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

public final class WrappedTask implements GuardedBlock, SurfaceRequestHandler, Transform, ImageAvailableListener, UnaryFunction, ImageProxyConsumer, MessageReply, CameraFunction {

    /**
     * Selects the branch in apply and onImageAvailable; the capture-session constructor fixes it
     * at 9, which both switches treat as their default.
     */
    public final int prefix;
    public final Object value;

    /**
     * Builds the surface-check form used by the default branch of apply; arrayList must line up
     * index by index with the surface list later passed to apply.
     */
    public WrappedTask(CaptureSession captureSession, ArrayList arrayList) {
        this.prefix = 9;
        this.value = arrayList;
    }

    /**
     * Hands a FrameSink for the requested resolution to the settings store, then wraps the shared
     * SurfaceTexture in a new Surface and provides it to the request.
     */
    @Override
    public void configureOutput(SurfaceOutputRequest out) {
        final CameraExposureController codecCallback = (CameraExposureController) this.value;
        out.getClass();
        Size size = out.resolution;
        size.getClass();
        size.getWidth();
        size.getHeight();
        RenderLoop settingsStore = codecCallback.settingsStore;
        settingsStore.post(new FrameSink(1, codecCallback, size));


        PipelineState effectPipeline = codecCallback.cameraController;
        // The texture is sized before the Surface is built, so the Surface takes buffers of the
        // requested width and height.
        effectPipeline.getSurfaceTexture()
                .setDefaultBufferSize(size.getWidth(), size.getHeight());
        Surface surface = new Surface(effectPipeline.getSurfaceTexture());


        // The surface is handed over on the main-thread executor, together with a CameraRequest2
        // built on the same surface.
        out.provideSurface(surface, ContextCompat.getMainExecutor(codecCallback.context),
                new CameraRequest2(surface, 3));
    }

    /**
     * With prefix 7 the call goes straight to the wrapped FutureFunction; otherwise the list of
     * opened surfaces is checked and turned into a future.
     */
    @Override
    public ListenableFuture apply(Object obj) {
        ListenableFuture listenableFuture;
        switch (this.prefix) {
            case 7:
                FutureFunction futureFunction = (FutureFunction) this.value;
                return (ListenableFuture) futureFunction.apply(obj);
            default:
                ArrayList arrayList = (ArrayList) this.value;
                List list = (List) obj;
                Objects.toString(list);
                GlUtil2.debug("SyncCaptureSessionBase");
                // An empty list fails with IllegalArgumentException. A null entry marks a closed
                // surface, and its index picks the matching source from the parallel list: [s0,
                // null, s2] reports arrayList.get(1), and only the first null is reported.
                if (list.isEmpty()) {
                    listenableFuture = new ResolvedFuture(new IllegalArgumentException("Unable to open capture session without surfaces"), 1);
                } else if (list.contains(null)) {
                    listenableFuture = new ResolvedFuture(new SurfaceClosedError((SurfaceOutputImpl) arrayList.get(list.indexOf(null)), "Surface closed"), 1);
                } else {
                    listenableFuture = new ResolvedFuture(list, 0);
                }
                return listenableFuture;
        }
    }

    /**
     * Inside one transaction, reads each transport context that still has at least one event; the
     * join drops contexts without events, and distinct removes repeats. After the transaction
     * ends, each context is scheduled with the arguments 1 and false, and the method returns null.
     */
    @Override
    public Object loadContexts() {
        WorkInitializer taskSummary = (WorkInitializer) this.value;
        EventDatabase eventStore = (EventDatabase) taskSummary.store;
        SQLiteDatabase writableDatabase = eventStore.getDatabase();
        writableDatabase.beginTransaction();
        ArrayList arrayList;
        try {
            Cursor query = writableDatabase.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    new String[0]);
            try {
                arrayList = new ArrayList();
                while (query.moveToNext()) {
                    FilterState builder = TransportContext.builder();
                    builder.setName(query.getString(1));
                    // Column 2 is the stored integer priority, mapped back through PriorityCodec;
                    // column 3 is Base64 extras decoded with default flags, and a null column
                    // stays null rather than becoming an empty array.
                    builder.attribute = PriorityCodec.fromValue(query.getInt(2));
                    String string = query.getString(3);
                    builder.payload = string == null ? null : Base64.decode(string, 0);
                    arrayList.add(builder.build());
                }
            } finally {
                // The cursor is closed before endTransaction, even when reading a row throws.
                query.close();
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        // Scheduling runs after endTransaction, so the scheduler is never called while the read
        // transaction is open.
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ((WorkScheduler) taskSummary.scheduler).schedule((TransportContext) arrayList.get(i), 1, false);
        }
        return null;
    }

    /**
     * Prefix 6 counts the image as pending under the queue's lock before processing it; any other
     * prefix takes only the newest image into the controller's buffer.
     */
    @Override
    public void onImageAvailable(TaskSource imageReader) {
        switch (this.prefix) {
            case 6:
                ImageReaderQueue readerQueue = (ImageReaderQueue) this.value;
                synchronized (readerQueue.lock) {
                    readerQueue.pendingCount++;
                }
                readerQueue.processImage(imageReader);
                return;
            default:
                ZslController zslController = (ZslController) this.value;
                zslController.getClass();
                try {
                    ImageSource acquireLatestImage = imageReader.acquireLatestImage();
                    // A null image means none was ready and nothing is queued; an
                    // IllegalStateException from the reader is logged and dropped, so the listener
                    // does not throw it.
                    if (acquireLatestImage != null) {
                        zslController.imageBuffer.enqueue(acquireLatestImage);
                    }
                } catch (IllegalStateException e) {
                    e.getMessage();
                    GlUtil2.debug("ZslControlImpl");
                }
        }
    }

    @Override
    public void forward(SizedImageProxy sizedImageProxy) {
        ((ImageProxyConsumer) this.value).forward(sizedImageProxy);
    }

    /**
     * Maps (d, d2) through the pipeline's point mapper, which writes into dArr; the getClass calls
     * throw NullPointerException early if dArr or the mapper is null.
     */
    public void transformPoint(double d, double d2, double[] dArr) {
        ImagePipeline imagePipeline = (ImagePipeline) this.value;
        dArr.getClass();
        FrameSource frameSource = imagePipeline.pointMapper;
        frameSource.getClass();
        frameSource.mapPoint(d, d2, dArr);
    }

    /**
     * Posts the payload as gzip-compressed JSON and turns the outcome into a SendResult holding a
     * status code, an optional redirect URL and a wait time. Redirects are not followed here: 301,
     * 302 and 307 come back with the Location URL so the caller can resend to it.
     */
    public SendResult sendRequest(FilterState bootNotification) throws IOException {
        UploadBackend cctTransportBackendKt = (UploadBackend) this.value;
        URL url = (URL) bootNotification.target;
        new StringBuilder("Making request to: ").append(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connection attempts give up after 30 seconds; the read timeout comes from the backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(cctTransportBackendKt.readTimeoutMillis);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.0 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String str = (String) bootNotification.attribute;
        // The API key header is sent only when the request carries one.
        if (str != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // Streams are closed in reverse order of opening. An exception from close is attached as
        // suppressed to the failure already in flight, so the original failure is the one that
        // propagates.
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    DataEncoder resultAdapter = cctTransportBackendKt.encoder;
                    UploadPayload payload = (UploadPayload) bootNotification.payload;
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(gZIPOutputStream);
                    EncoderSettings settings = (EncoderSettings) resultAdapter.config;
                    JsonStreamEncoder encoder = new JsonStreamEncoder(new BufferedWriter(outputStreamWriter), settings.objectEncoders, settings.valueEncoders, settings.fallbackEncoder, settings.ignoreNulls);
                    encoder.encode(payload);
                    // finish and flush push the encoded JSON through the writer into the gzip
                    // stream before close writes the gzip trailer.
                    encoder.finish();
                    encoder.writer.flush();
                } catch (Throwable th5) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable th6) {
                        th5.addSuppressed(th6);
                    }
                    throw th5;
                }
                gZIPOutputStream.close();
            } catch (Throwable th7) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable th8) {
                        th7.addSuppressed(th8);
                    }
                }
                throw th7;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e2) {
            return new SendResult(500, null, 0L);
        } catch (EncodingException e3) {
            return new SendResult(400, null, 0L);
        } catch (IOException e4) {
            return new SendResult(400, null, 0L);
        }

        // From here on, an I/O error such as one from getResponseCode propagates to the caller
        // instead of being mapped.
        int responseCode = httpURLConnection.getResponseCode();
        httpURLConnection.getHeaderField("Content-Type");
        httpURLConnection.getHeaderField("Content-Encoding");
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            URL url2 = new URL(httpURLConnection.getHeaderField("Location"));
            return new SendResult(responseCode, url2, 0L);
        } else if (responseCode != 200) {
            return new SendResult(responseCode, null, 0L);
        } else {
            InputStream inputStream = httpURLConnection.getInputStream();
            SendResult result;
            try {
                // The body is decompressed only when the response declares gzip; the parsed
                // waitMillis becomes the result's wait time.
                InputStream inputStream2 = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    long j = ResponseParser.parse(new BufferedReader(new InputStreamReader(inputStream2))).waitMillis;
                    result = new SendResult(responseCode, null, j);
                } catch (Throwable th) {
                    if (inputStream2 != null) {
                        try {
                            inputStream2.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                if (inputStream2 != null) {
                    inputStream2.close();
                }
            } catch (Throwable th3) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return result;
        }
    }

    /**
     * value is another WrappedTask whose own value is the HandledCallback. The callback gets the
     * reply's handled flag, or false when the reply is null or the key is missing or not a
     * boolean.
     */
    @Override
    public void onHandled(Object obj) {
        WrappedTask replyTarget = (WrappedTask) this.value;
        JSONObject jsonObject = (JSONObject) obj;
        boolean booleanValue = false;
        if (jsonObject != null) {
            try {
                booleanValue = jsonObject.getBoolean("handled");
            } catch (JSONException e) {
                e.toString();
            }
        }
        ((HandledCallback) replyTarget.value).complete(booleanValue);
    }

    /**
     * General form: value must be the type that the method about to be called casts it to.
     */
    public WrappedTask(Object value, int prefix) {
        this.prefix = prefix;
        this.value = value;
    }

    /**
     * Delegates to the wrapped SourceFunction and casts its result to CameraSource.
     */
    @Override
    public Object applyToCamera(Object obj) {
        SourceFunction sourceFunction = (SourceFunction) this.value;
        return (CameraSource) sourceFunction.apply(obj);
    }
}
