/*
 * One class that implements many small interfaces, with instances told apart by a kind value. Most
 * methods return fixed answers: an empty sample source, an empty chunk cursor, and track, encoder
 * and seek methods that throw. Others create and shut down an executor, forward codec queries to
 * MediaCodecList, and summarise a text preference. The rest parse a three-digit ASCII status code
 * or delegate hit testing to a node chain. Apart from kind, the only state is a static instance
 * field.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.quarivik.vampiresfall2.R;

import java.security.cert.Certificate;
import java.util.NoSuchElementException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import kotlin.jvm.functions.Function1;

public final class MultiRoleAdapter implements HitSource, UriHandler, InterpolatorFactory, TrackSink, SampleSource, CodecListSource, ValueProvider, ModelFactory, SummarySource, AsciiCodec, SharedResource, kotlin.coroutines.g, NodeElement, ChunkCursor, EntryFilter, ElementBuilder, EventSink {
    public static MultiRoleAdapter instance;
    /**
     * Read only by toString, where 14 gives the executor's name. The SSL-session constructor sets
     * 19 and the no-argument constructor sets 27.
     */
    public final int kind;

    public MultiRoleAdapter(SSLSession sslSession) {
        this.kind = 19;
        // Reads the cipher suite and the first local and peer certificates without storing them.
        // An unverified peer is logged at FINE level rather than failing construction.
        sslSession.getCipherSuite();
        Certificate[] localCertificates = sslSession.getLocalCertificates();
        if (localCertificates != null) {
            Certificate certificate = localCertificates[0];
        }
        try {
            Certificate[] peerCertificates = sslSession.getPeerCertificates();
            if (peerCertificates != null) {
                Certificate certificate = peerCertificates[0];
            }
        } catch (SSLPeerUnverifiedException e) {
            TlsSupport.logger.log(Level.FINE, "Peer cert not available for peerHost=" + sslSession.getPeerHost(), e);
        }
    }

    @Override
    public Object parseAsciiBytes(byte[] bArr) {
        // Reads the first three bytes as decimal digits; e.g. '2','0','4' gives 2 * 100 + 0 * 10 +
        // 4 = 204. Bytes after the third are ignored. Shorter input throws, with the bytes decoded
        // as ASCII in the message.
        if (bArr.length < 3) {
            throw new NumberFormatException("Malformed status code ".concat(new String(bArr, TextCharsets.ASCII)));
        }
        int hundreds = (bArr[0] - 48) * 100;
        int tensAndHundreds = (bArr[1] - 48) * 10 + hundreds;
        return bArr[2] - 48 + tensAndHundreds;
    }

    @Override
    public void onEvent(long j, String str) {
    }

    @Override
    public void close(Object obj) {
        ((ExecutorService) ((Executor) obj)).shutdown();
    }

    @Override
    public boolean isFeatureSupported(String str, String str2, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // Only the secure-playback feature on video/avc counts as supported; the capabilities
        // argument is not consulted.
        return "secure-playback".equals(str) && "video/avc".equals(str2);
    }

    @Override
    public boolean isFeatureRequired(String str, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    @Override
    public void clear() {
    }

    @Override
    public void update(UiElement element) {
        ((NodeInfo) element).getClass();
    }

    @Override
    public void endTracks() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object create() {
        // Each call builds a new cached thread pool whose thread factory comes from the
        // grpc-default-executor-%d pattern.
        return Executors.newCachedThreadPool(ThreadFactories.named("grpc-default-executor-%d"));
    }

    @Override
    public Object get() {
        return EmptyResult.INSTANCE;
    }

    @Override
    public int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public MediaCodecInfo getCodecInfoAt(int index) {
        return MediaCodecList.getCodecInfoAt(index);
    }

    @Override
    public ContextKey getKey() {
        return ContextElement.KEY;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        EditTextPreference editPreference = (EditTextPreference) preference;
        // An empty or missing text gives the not-set string; otherwise the entered text is shown.
        return TextUtils.isEmpty(editPreference.getText()) ? editPreference.mContext.getString(R.string.not_set) : editPreference.getText();
    }

    @Override
    public long getChunkStartTimeUs() {
        // No chunk is ever current, matching next returning false, so both time queries throw.
        throw new NoSuchElementException();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public long getChunkEndTimeUs() {
        throw new NoSuchElementException();
    }

    @Override
    public void setSeekInfo(SeekInfo seekInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int readData(ListenerWrapper listenerWrapper, SampleBuffer buffer, int i) {
        // Every call sets the buffer's flags to 4 and returns -4 without reading any data.
        buffer.flags = 4;
        return -4;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void maybeThrowError() {
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void hitTestChild(UiNode node, long j, HitResult result, boolean z, boolean z2) {
        result.getClass();
        NodeChain chain = node.nodes;
        // The position is first mapped into the outer target's coordinates, then hit-tested with
        // the shared hitTestSource, passing true in place of z.
        long position = chain.outerTarget.fromParentPosition(j);
        chain.outerTarget.hitTest(RenderTarget.hitTestSource, position, result, true, z2);
    }

    @Override
    public Object asNode(UiElement element) {
        NodeInfo info = (NodeInfo) element;
        info.getClass();
        return info;
    }

    @Override
    public StateModel createModel(Class cls) {
        return new androidx.fragment.app.FragmentManagerViewModel(true);
    }

    @Override
    public void attach(Object key, ScopeOwner completion) {
        ContextElement element = (ContextElement) key;
        element.getClass();
        completion.getClass();
        // Both arguments are null-checked through getClass before an AttachTask is launched on the
        // completion's scope in DEFAULT mode.
        completion.scope.launch(StartMode.DEFAULT, new AttachTask(element, completion, null, 1));
    }

    @Override
    public byte[] getPayload() {
        return null;
    }

    @Override
    public boolean secureDecodersExplicit() {
        return false;
    }

    @Override
    public int skipData(long j) {
        return 0;
    }

    @Override
    public boolean accepts(Object obj) {
        ((Candidate) obj).getClass();
        // Every non-null Candidate is accepted, and getPriority gives each one 5.
        return true;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 14:
                return "grpc-default-executor";
            default:
                return super.toString();
        }
    }

    @Override
    public TrackOutputSink createTrack(int i, int i2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPriority(Object obj) {
        ((Candidate) obj).getClass();
        return 5;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean shouldHitTestChildren(UiNode node) {
        node.getClass();
        NodeInfo info = Preconditions.collapsedInfo(node);
        // Children are hit-tested unless the node's collapsed info has a config with clearing set;
        // a null info or config allows it.
        boolean z = false;
        if (info != null) {
            NodeConfig config = info.config();
            if (config != null && config.clearing) {
                z = true;
            }
        }
        return !z;
    }

    @Override
    public Object build(Function1 invoker) {
        // The callback receives a new EvalFactory and its return value is ignored; a new
        // ContextElement is returned either way.
        invoker.invoke(new EvalFactory(17));
        return new ContextElement();
    }

    @Override
    public byte[] toAsciiBytes(Object obj) {
        Integer num = (Integer) obj;
        // The cast runs before the throw, so a non-Integer argument fails with ClassCastException
        // instead of UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public TimeInterpolator createInterpolator() {
        return new AccelerateDecelerateInterpolator();
    }

    public MultiRoleAdapter() {
        this.kind = 27;
        // Reading these static fields without keeping them can still trigger their classes' static
        // initialization.
        SeqView collection = Seqs.EMPTY;
        Registry value = Registry.EMPTY;
    }

    public MultiRoleAdapter(int i) {
        this.kind = i;
    }
}
