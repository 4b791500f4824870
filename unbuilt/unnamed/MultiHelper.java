/*
 * Gathers many small strategy implementations in one class. The kind code from the constructor
 * picks the behaviour in the few methods that branch on it: write, newCollection and toString.
 * Static helpers read a system property through reflection, keep a watchdog timeout queue under a
 * shared lock, marshal Bundles into Parcel bytes and read an HTTP body. The other methods handle
 * subtitle MIME types, gzip streams, centred arrangement, scale ratios and type-checked casts.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import androidx.compose.ui.platform.AndroidComposeView;

import com.google.firebase.components.ComponentRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.jvm.functions.Function1;

public final class MultiHelper implements LongMapper, HorizontalArrangement, Copier, MimeTypeChecker, ResponseReader, ParserFactory, StreamWrapper, KeyProvider, UriReader, ParserSupplier, FloatProvider, Writer, NameProvider, kotlin.coroutines.g, Parser, ContentTypeResolver, IntegerCaster, Encoder {
    public final int kind;

    public MultiHelper(int i) {
        this.kind = i;
    }

    // Reads the "debug.layout" system property through reflection, caching the looked-up method.
    public static final boolean isLayoutDebugEnabled() {
        Class cachedClass = AndroidComposeView.o0;
        try {
            // The lookup runs only while o0 is null. Later calls reuse the Method already stored
            // in p0.
            if (AndroidComposeView.o0 == null) {
                AndroidComposeView.p0 = (AndroidComposeView.o0 = Class.forName("android.os.SystemProperties"))
                        .getDeclaredMethod("getBoolean", String.class, boolean.class);
            }
            Method getBoolean = AndroidComposeView.p0;
            Boolean value = null;
            Object result;
            if (getBoolean != null) {
                // The null receiver invokes getBoolean as a static method, and Boolean.FALSE is
                // passed as its fallback.
                result = getBoolean.invoke(null, "debug.layout", Boolean.FALSE);
            } else {
                result = null;
            }
            if (result instanceof Boolean) {
                value = (Boolean) result;
            }
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
        }
        // Any reflection failure, a null method or a non-Boolean result ends here as false.
        return false;
    }

    /**
     * Inserts a timeout node into the shared queue, sorted by time left, while holding
     * WatchdogTimeout.lock. The first call creates the sentinel head and starts a daemon watchdog
     * thread. A timeoutNanos of 0 means there is no relative timeout, and then a deadline is
     * required.
     */
    public static final void scheduleTimeout(WatchdogTimeout watchdogTimeout, long timeoutNanos, boolean hasDeadline) {
        ReentrantLock reentrantLock = WatchdogTimeout.lock;
        reentrantLock.lock();
        try {
        if (WatchdogTimeout.head == null) {
            WatchdogTimeout.head = new WatchdogTimeout();
            Thread thread = new WatchdogThread("Okio Watchdog");
            // A daemon thread does not keep the JVM alive once other threads end.
            thread.setDaemon(true);
            thread.start();
        }
        long nanoTime = System.nanoTime();
        if (timeoutNanos != 0 && hasDeadline) {
            // When both a timeout and a deadline are set, the sooner one wins. A 5 s timeout with
            // a deadline 2 s away gives timeoutAt = now + 2 s.
            watchdogTimeout.timeoutAt = Math.min(timeoutNanos, watchdogTimeout.deadlineNanoTime() - nanoTime) + nanoTime;
        } else if (timeoutNanos != 0) {
            watchdogTimeout.timeoutAt = timeoutNanos + nanoTime;
        } else {
            if (!hasDeadline) {
                // With neither a timeout nor a deadline, Checks.fail is called and nothing is
                // queued.
                Checks.fail();
                return;
            }
            watchdogTimeout.timeoutAt = watchdogTimeout.deadlineNanoTime();
        }
        // Nodes are compared by time left (timeoutAt - now), not by absolute value, because only
        // differences between nanoTime readings are meaningful.
        long remainingNanos = watchdogTimeout.timeoutAt - nanoTime;
        WatchdogTimeout head = WatchdogTimeout.head;
        // Keep the queue ordered by remaining time.
        while (true) {
            WatchdogTimeout next = head.next;
            // The walk stops before the first node with more time left, so a node with an equal
            // time goes after the ones already queued.
            if (next == null || remainingNanos < next.timeoutAt - nanoTime) {
                break;
            } else {
                head = next;
            }
        }
        watchdogTimeout.next = head.next;
        head.next = watchdogTimeout;
        // Only a new front node changes when the watchdog must wake, so the condition is signalled
        // only then.
        if (head == WatchdogTimeout.head) {
            WatchdogTimeout.condition.signal();
        }
        } finally {
            reentrantLock.unlock();
        }
    }

    // Returns the timed-out node, the head itself once the queue stayed idle long enough, or null.
    public static WatchdogTimeout awaitTimeout() throws InterruptedException {
        // The caller must hold WatchdogTimeout.lock, because condition.await requires it and this
        // method changes the queue.
        WatchdogTimeout head = WatchdogTimeout.head;
        WatchdogTimeout next = head.next;
        if (next == null) {
            long startNanos = System.nanoTime();
            // On an empty queue, waits up to idleTimeoutMillis. A signal from scheduleTimeout can
            // end the wait early.
            WatchdogTimeout.condition.await(WatchdogTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS);
            // The head is returned only if the queue is still empty and the full idle time really
            // passed. This filters out early wakeups.
            if (WatchdogTimeout.head.next == null && System.nanoTime() - startNanos >= WatchdogTimeout.idleTimeoutNanos) {
                return WatchdogTimeout.head;
            }
            return null;
        }
        long nanoTime = System.nanoTime();
        long waitNanos = next.timeoutAt - nanoTime;
        // If the front node is not yet due, this waits out its remaining time or a signal and
        // returns null, leaving the node queued.
        if (waitNanos > 0L) {
            WatchdogTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        WatchdogTimeout.head.next = next.next;
        // Clearing next stops the removed node from pointing back into the queue.
        next.next = null;
        next.state = 2;
        return next;
    }

    /**
     * Converts each item to a Bundle with MappingFunction(4). The list goes under key "c" and
     * value under "d", then the Bundle is marshalled into bytes through a Parcel taken from the
     * pool.
     */
    public static byte[] toParcelBytes(ObjectList items, long value) {
        MappingFunction converter = new MappingFunction(4);
        ArrayList list = new ArrayList(items.size());
        int size = items.size();
        for (int i = 0; i < size; i++) {
            list.add((Bundle) converter.apply(items.get(i)));
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("c", list);
        bundle.putLong("d", value);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        byte[] bytes = parcel.marshall();
        // recycle returns the Parcel to the pool after marshall. The byte array it produced stays
        // valid.
        parcel.recycle();
        return bytes;
    }

    /**
     * Reads the whole response body. If reading fails, the stream and the original throwable go to
     * Util.closeFinally before the throwable is rethrown.
     */
    public static byte[] readBytes(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = httpURLConnection.getInputStream();
        byte[] bytes;
        try {
            bytes = Util.readAllBytes(inputStream);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                Util.closeFinally(inputStream, th);
            }
        }
        // On success the stream is closed here, because the catch path closes it only on error.
        inputStream.close();
        return bytes;
    }

    /**
     * Like asFloat, asString and asInteger, this returns the value only when it already has that
     * exact type and null otherwise. No numeric conversion is attempted.
     */
    public Double asDouble(Object obj) {
        if (obj instanceof Double) {
            return (Double) obj;
        }
        return null;
    }

    public Float asFloat(Object obj) {
        if (obj instanceof Float) {
            return (Float) obj;
        }
        return null;
    }

    public String asString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    @Override
    public long map(long value) {
        return value;
    }

    @Override
    public long ratio(long source, long target) {
        float max = Math.max(Sizes.width(target) / Sizes.width(source), Sizes.height(target) / Sizes.height(source));
        return LayoutUtil.packScale(max, max);
    }

    @Override
    public void arrange(MeasureDensity density, int totalSize, int[] sizes, Direction direction, int[] outPositions) {
        if (direction == Direction.Ltr) {
            LayoutUtil.placeCenter(totalSize, sizes, outPositions, false);
        } else {
            LayoutUtil.placeCenter(totalSize, sizes, outPositions, true);
        }
    }

    @Override
    public byte[] copyFrom(byte[] source, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(source, offset, copy, 0, length);
        return copy;
    }

    @Override
    public boolean supportsMimeType(TrackFormat format) {
        String str = format.mimeType;
        return Objects.equals(str, "text/x-ssa") || Objects.equals(str, "text/vtt") || Objects.equals(str, "application/x-mp4-vtt") || Objects.equals(str, "application/x-subrip") || Objects.equals(str, "application/x-quicktime-tx3g") || Objects.equals(str, "application/pgs") || Objects.equals(str, "application/dvbsubs") || Objects.equals(str, "application/ttml+xml");
    }

    @Override
    public Object readResponse(HttpURLConnection httpURLConnection) throws IOException {
        return readBytes(httpURLConnection);
    }

    @Override
    public Parser create(ParserConfig config, ParserContext context) {
        return new ReaderParser(config, context);
    }

    @Override
    public InputStream wrap(SourceInputStream source) throws IOException {
        return new GZIPInputStream(source);
    }

    @Override
    public RequestKey getKey() {
        return RequestDefaults.KEY;
    }

    @Override
    public Object read(Uri uri, UriInputStream inputStream) throws IOException {
        // Parses only the first line of the stream. A stream with no lines passes null to
        // LineParser.parse.
        return LineParser.parse(new BufferedReader(new InputStreamReader(inputStream)).readLine());
    }

    @Override
    public Parser create() {
        // Same parser as the two-argument create, but with the default config and no context.
        return new ReaderParser(ParserConfig.DEFAULT, null);
    }

    @Override
    public float defaultValue() {
        return 0.0f;
    }

    @Override
    public int write(DataBuffer buffer, int size, Object target, int offset) throws IOException {
        switch (this.kind) {
            case 13:
                buffer.writeEmpty(size);
                return 0;
            default:
                buffer.writeTo((OutputStream) target, size);
                return 0;
        }
    }

    @Override
    public Object newCollection() {
        switch (this.kind) {
            case 15:
                return new LinkedHashSet();
            case 16:
                return new ConcurrentSkipListMap();
            default:
                return new LinkedHashMap();
        }
    }

    @Override
    public String name() {
        // Matches the gzip streams produced by wrap and encode.
        return "gzip";
    }

    @Override
    public CaptionDecoder resolve(TrackFormat format) {
        String str = format.mimeType;
        List list = format.initData;
        // Null is checked first, because switching on a null String throws NullPointerException.
        if (str == null) {
            ErrorReporter.report(TextUtil.concat("Unsupported MIME type: ", str));
            return null;
        }
        switch (str) {
            case "application/dvbsubs":
                return new DvbCaptionDecoder(list);
            case "application/pgs":
                return new PgsCaptionDecoder();
            case "application/x-mp4-vtt":
                return new Mp4VttCaptionDecoder(1);
            case "application/x-quicktime-tx3g":
                return new Tx3gCaptionDecoder(list);
            case "application/x-subrip":
                return new SubripCaptionDecoder();
            case "application/ttml+xml":
                return new TtmlCaptionDecoder();
            case "text/vtt":
                return new VttCaptionDecoder();
            case "text/x-ssa":
                return new SsaCaptionDecoder(list);
            default:
                ErrorReporter.report(TextUtil.concat("Unsupported MIME type: ", str));
                return null;
        }
    }

    @Override
    public Integer asInteger(Object obj) {
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        return null;
    }

    @Override
    public OutputStream encode(SinkOutputStream sink) throws IOException {
        return new GZIPOutputStream(sink);
    }

    @Override
    public void configure(Object obj, RequestBuilder requestBuilder) {
        RequestDefaults requestDefaults = (RequestDefaults) obj;
        requestBuilder.pipeline.intercept(PipelinePhases.DEFAULT, new DefaultRequestInterceptor(requestDefaults, null));
    }

    @Override
    public int trackType(TrackFormat format) {
        String str = format.mimeType;
        if (str != null) {
            switch (str) {
                case "application/dvbsubs":
                    return 2;
                case "application/pgs":
                    return 2;
                case "application/x-mp4-vtt":
                    return 2;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "application/x-subrip":
                    return 1;
                case "application/ttml+xml":
                    return 1;
                case "text/vtt":
                    return 1;
                case "text/x-ssa":
                    return 1;
            }
        }
        // Both a null type and an unmatched type reach this point, are reported and give 0.
        ErrorReporter.report(TextUtil.concat("Unsupported MIME type: ", str));
        return 0;
    }

    @Override
    public String toString() {
        // Only kind 2 has its own name. Every other kind uses Object.toString.
        switch (this.kind) {
            case 2:
                return "Arrangement#Center";
            default:
                return super.toString();
        }
    }

    /**
     * Maps 7 to 6 and every other input to 3.
     */
    public int mapCode(int i) {
        if (i == 7) {
            return 6;
        }
        return 3;
    }

    @Override
    public Object createDefaults(Function1 function1) {
        return new RequestDefaults(function1);
    }

    /**
     * Copies the registrar's components in order. Each named component is rebuilt with a
     * DispatchFunction of kind 11 as its factory, created from the name and the original
     * component. Unnamed components pass through unchanged.
     */
    public List registerComponents(ComponentRegistrar componentRegistrar) {
        ArrayList list = new ArrayList<>();
        for (ComponentSpec component : (List<ComponentSpec>) componentRegistrar.getComponents()) {
            String name = component.name;
            if (name != null) {
                DispatchFunction factory = new DispatchFunction(11, (Object) name, (Object) component);
                component = new ComponentSpec(name, component.interfaces, component.dependencies, component.instantiation, component.type, factory, component.events);
            }
            list.add(component);
        }
        return list;
    }
}
