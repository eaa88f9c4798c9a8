/*
 * Reuses four untyped Object fields in different roles, so each method works only when the fields
 * hold the types it casts them to; otherwise a ClassCastException follows. buildMesh fills a
 * per-vertex float array and a list of named MeshRegion ranges and stores them in text and locale.
 * buildSpannable reads text as a String and spans as a list of SpanRange to build a
 * SpannableString. flushRequests, getLibraryFile and logMessage read the fields as other
 * collaborators, and get builds a fresh instance from four suppliers.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.LocaleSpan;
import android.text.style.TtsSpan;
import android.text.style.URLSpan;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class SpanTextProvider implements Provider2 {
    public Object text;

    public Object locale;

    public Object url;

    public Object spans;

    // Each vertex takes 6 floats; this fills the four attribute slots 2..5.
    public static final void setVertexAttributes(float[] floats, int idx, float arg2, float arg3, float arg4, float arg5) {
        // Each vertex is 6 floats and slots 0 and 1 are left untouched; for example idx 3 starts
        // at 18 and writes floats[20] through floats[23].
        int i = idx * 6;
        floats[i + 2] = arg2;
        floats[i + 3] = arg3;
        floats[i + 4] = arg4;
        floats[i + 5] = arg5;
    }

    public void buildMesh() {
        int i19 = 5;
        ArrayList arrayList2 = (ArrayList) this.locale;
        // A non-null locale means the mesh was already built, so a second call does nothing.
        if (arrayList2 != null) {
            return;
        }
        // Each eye index gets a pair of vertices, which is why these counts are doubled below.
        int length = Config.underEyeRightIndices.length;
        int length2 = Config.underEyeLeftIndices.length;
        // Regions are laid out back to back, each starting where the last ends; with 10 right and
        // 12 left indices the starts are 84, 104, 128, 162, 196, 218 and 260, for 282 vertices in
        // total.
        ArrayList u2 = new ArrayList(8);
        // lipTintFlat
        u2.add(new MeshRegion(i19, 0, 42, "lipTintFlat"));
        u2.add(new MeshRegion(5, 42, 42, "lipTintFeather"));
        u2.add(new MeshRegion(5, 84, length * 2, "underEyeR"));
        int leftEyeUnderStart = 84 + (length * 2);
        u2.add(new MeshRegion(5, leftEyeUnderStart, length2 *2, "underEyeL"));
        int leftEyeBrightStart = leftEyeUnderStart + (length2 * 2);
        u2.add(new MeshRegion(5, leftEyeBrightStart, 34, "eyeBrightR"));
        int rightEyeBrightStart = leftEyeBrightStart + 34;
        u2.add(new MeshRegion(5,  rightEyeBrightStart, 34, "eyeBrightL"));
        int teethFlatStart = rightEyeBrightStart + 34;
        u2.add(new MeshRegion(6, teethFlatStart, 22, "teethFlat"));
        final int teethFeatherStart = teethFlatStart + 22;
        u2.add(new MeshRegion(5, teethFeatherStart, 42, "teethFeather"));
        final int lipTintSeamStart = teethFeatherStart + 42;
        u2.add(new MeshRegion(6, lipTintSeamStart, 22, "lipTintSeam"));
        // Sized as total vertex count times the stride of 6, so 282 vertices give 1692 floats.
        float[] floats = new float[(lipTintSeamStart + 22) * 6];
        int lowerLipStart = 0;
        int i12 = 42;
        int i13 = 0;
        // The counter runs 0 through 20 and breaks after the body, so this runs 21 times and
        // writes 42 vertices, exactly the lipTintFlat range.
        do {
            setVertexAttributes(floats, i13, 0.0f, 1.0f, 0.0f, 0.0f);
            setVertexAttributes(floats, i13 + 1, 0.0f, 1.0f, 0.0f, 0.0f);
            i13 += 2;
            if (lowerLipStart != 20) {
                lowerLipStart++;
            } else {
                break;
            }
        } while (true);
        int i18 = 0;
        // Same 21 passes over 42..83, but only the first vertex of each pair gets slot 3 set, so
        // the pairs alternate between set and zero.
        do {
            setVertexAttributes(floats, i12, 0.0f, 1.0f, 0.0f, 0.0f);
            setVertexAttributes(floats, i12 + 1, 0.0f, 0.0f, 0.0f, 0.0f);
            i12 += 2;
            if (i18 != 20) {
                i18++;
            } else {
                break;
            }
        } while (true);
        int i14 = 84;
        // In each under-eye pair the first vertex gets slot 5 set to 1 and the second is all zero.
        for (int i15 = 0; i15 < length; i15++) {
            setVertexAttributes(floats, i14, 0, 0.0f, 0.0f, 1);
            setVertexAttributes(floats, i14 + 1, 0.0f, 0.0f, 0.0f, 0.0f);
            i14 += 2;
        }
        for (int i17 = 0; i17 < length2; i17++) {
            setVertexAttributes(floats, leftEyeUnderStart, 0.0f, 0.0f, 0.0f, 1);
            setVertexAttributes(floats, leftEyeUnderStart + 1, 0.0f, 0.0f, 0.0f, 0.0f);
            leftEyeUnderStart += 2;
        }
        int lowerLipStartCopy = leftEyeBrightStart;
        int i20 = 0;
        // Runs 17 times (0 through 16), giving 34 vertices to match the eyeBrightR region; slot 4
        // marks the first of each pair.
        do {
            setVertexAttributes(floats, lowerLipStartCopy, 0.0f, 0.0f, 1, 0.0f);
            setVertexAttributes(floats, lowerLipStartCopy + 1, 0.0f, 0.0f, 0.0f, 0.0f);
            lowerLipStartCopy += 2;
            if (i20 != 16) {
                i20++;
            } else {
                break;
            }
        } while (true);
        int i21 = 0;
        do {
            setVertexAttributes(floats, rightEyeBrightStart, 0.0f, 0, 1, 0.0f);
            setVertexAttributes(floats, rightEyeBrightStart + 1, 0.0f, 0.0f, 0.0f, 0.0f);
            // After this loop rightEyeBrightStart has advanced to teethFlatStart, which the next
            // line relies on.
            rightEyeBrightStart += 2;
            if (i21 != 16) {
                i21++;
            } else {
                break;
            }
        } while (true);
        setVertexAttributes(floats, rightEyeBrightStart, 1.0f, 0.0f, 0.0f, 0.0f);
        // Adding 69 skips both 34-vertex bright regions plus the vertex just written, landing on
        // teethFlatStart + 1.
        int lowerLipStartCopy2 = leftEyeBrightStart + 69;
        for (int i22 = 0; i22 < 20; i22++) {
            setVertexAttributes(floats, lowerLipStartCopy2, 1.0f, 0.0f, 0.0f, 0.0f);
            lowerLipStartCopy2++;
        }
        // Together with the first write and the 20 in the loop, this marks all 22 teethFlat
        // vertices one by one, not in pairs.
        setVertexAttributes(floats, lowerLipStartCopy2, 1.0f, 0.0f, 0.0f, 0.0f);
        int teethFeatherIndex = teethFeatherStart;
        int i23 = 0;
        // 21 pairs cover the 42 teethFeather vertices, with slot 2 set only on the first of each
        // pair.
        do {
            setVertexAttributes(floats, teethFeatherIndex, 1.0f, 0.0f, 0.0f, 0.0f);
            setVertexAttributes(floats, teethFeatherIndex     + 1,  0.0f, 0.0f, 0.0f, 0.0f);
            teethFeatherIndex += 2;
            if (i23 != 20) {
                i23++;
            } else {
                break;
            }
        } while (true);
        // All 22 seam vertices get zero in slots 2..5.
        for (int i24 = 0; i24 < 22; i24++) {
            setVertexAttributes(floats, lipTintSeamStart + i24, 0.0f, 0.0f, 0.0f, 0.0f);
        }
        // Storing the region list in locale is what makes later calls return early.
        this.text = floats;
        this.locale = u2;
    }

    public SpannableString buildSpannable() {
        // With no text there is nothing to span, so null is returned rather than an empty string.
        if (this.text == null) {
            return null;
        }
        SpannableString valueOf = new SpannableString((String) this.text);
        List<SpanRange> list = (List) this.spans;
        if (list != null) {
            for (SpanRange next : list) {
                // Ordinal 0 adds a verbatim TTS span and ordinal 1 a LocaleSpan over [start, end);
                // other ordinals add nothing.
                switch (EnumOrdinals.ordinal(next.type)) {
                    case 0:
                        valueOf.setSpan(new TtsSpan.Builder("android.type.verbatim").build(), next.start, next.end, 0);
                        break;
                    case 1:
                        valueOf.setSpan(new LocaleSpan(Locale.forLanguageTag(((LocaleSpanRange) next).languageTag)), next.start, next.end, 0);
                        break;
                }
            }
        }
        String str = (String) this.url;
        // The URL span covers the whole text and is added only for a non-empty url.
        if (!(str == null || str.isEmpty())) {
            valueOf.setSpan(new URLSpan((String) this.url), 0, ((String) this.text).length(), 0);
        }
        String str2 = (String) this.locale;
        // A non-empty locale tag likewise adds a LocaleSpan over the whole text.
        if (str2 != null && !str2.isEmpty()) {
            valueOf.setSpan(new LocaleSpan(Locale.forLanguageTag((String) this.locale)), 0, ((String) this.text).length(), 0);
        }
        return valueOf;
    }

    public void flushRequests() {
        // Must run on the main thread; the MethodCall, its request state, its dispatcher and the
        // primary callback must all be non-null or an NPE is thrown.
        Threads.checkMainThread();
        MethodCall methodCall = (MethodCall) this.locale;
        Objects.requireNonNull(methodCall);
        Threads.checkMainThread();
        RequestState requestState = (RequestState) methodCall.requestState;
        Objects.requireNonNull(requestState);
        Dispatcher dispatcher = (Dispatcher) methodCall.dispatcher;
        Objects.requireNonNull(dispatcher);
        Callback requestCallback = requestState.primary;
        Objects.requireNonNull(requestCallback);
        requestCallback.run();
        // The primary field is read again after run, so it must still be non-null once the
        // callback has run.
        Callback requestCallback2 = requestState.primary;
        Objects.requireNonNull(requestCallback2);
        FutureUtils.wrap(requestCallback2.future).addListener(new Task(dispatcher, 0), ExecutorProvider.defaultExecutor());
        // The secondary callback is optional and gets its own listener, which carries no
        // dispatcher.
        if (requestState.secondary != null) {
            requestState.secondary.run();
            FutureUtils.wrap(requestState.secondary.future).addListener(new Task(null, 1), ExecutorProvider.defaultExecutor());
        }
        ((DetectionResult) this.url).getClass();
    }

    public File getLibraryFile(Context context) {
        // On Android this maps "flutter" to a file name such as libflutter.so, resolved inside the
        // app-private "lib" directory that getDir creates when it is absent.
        String mapLibraryName = System.mapLibraryName("flutter");
        ((PriorityConfigProvider) this.locale).getClass();
        return new File(context.getDir("lib", 0), mapLibraryName);
    }

    public void logMessage(String message, Object... objArr) {
        // Locale.US keeps number formatting the same whatever the device locale is.
        String format = String.format(Locale.US, message, objArr);
        // The message is forwarded only when spans is non-null.
        if (((Checks2) this.spans) != null) {
            FlutterJNI.a(format);
        }
    }

    @Override
    public Object get() {
        // Calls every supplier once, so each get returns a new instance with freshly supplied
        // values.
        return new SpanTextProvider(((Supplier) this.text).get(), ((Supplier) this.locale).get(), ((ConfigProvider) this.url).get(), ((Supplier) this.spans).get());
    }

    public SpanTextProvider(Object text, Object locale, Object url, Object spans) {
        this.text = text;

        this.locale = locale;

        this.url = url;

        this.spans = spans;
    }

    /**
     * Mode 8 sets url and spans to two-element float arrays and mode 9 sets only spans; any other
     * value sets text, locale and url. Fields not set stay null.
     */
    public SpanTextProvider(int i) {

        switch (i) {
            case 8:
                this.url = new float[2];
                this.spans = new float[2];
                return;
            case 9:
                this.spans = new float[2];
                return;
            default:
                PriorityConfigProvider priorityConfigProvider = new PriorityConfigProvider(16);
                FilterCodec filterCodec = new FilterCodec(12);
                this.text = new HashSet();
                this.locale = priorityConfigProvider;
                this.url = filterCodec;
                return;
        }
    }

    /**
     * Leaves all four fields null, so buildSpannable returns null and buildMesh will build.
     */
    public SpanTextProvider() {}
}
