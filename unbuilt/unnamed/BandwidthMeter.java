/*
 * Keeps a bandwidth estimate and forwards bandwidth samples to registered listeners. The
 * constructor picks a starting estimate from a per-network-type map, falling back through key 0 to
 * a fixed default. When given a Context, it also subscribes a weak-referenced listener to the
 * shared NetworkMonitor and posts a runnable to that monitor's handler. notifyBandwidthSample
 * sends each changed sample to every listener that is not released, on that listener's own
 * handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BandwidthMeter {

    public static BandwidthMeter sharedInstance;
    /**
     * Six fixed lists of five long values each, every list ordered from largest to smallest.
     */
    public static final ImmutableValueList bitrateTable0;
    public static final ImmutableValueList bitrateTable1;
    public static final ImmutableValueList bitrateTable2;
    public static final ImmutableValueList bitrateTable3;
    public static final ImmutableValueList bitrateTable4;
    public static final ImmutableValueList bitrateTable5;

    static {
        bitrateTable0 = ImmutableLists.of(4800000L, 3100000L, 2100000L, 1500000L, 800000L);
        bitrateTable1 = ImmutableLists.of(1500000L, 1000000L, 730000L, 440000L, 170000L);
        bitrateTable2 = ImmutableLists.of(2200000L, 1400000L, 1100000L, 910000L, 620000L);
        bitrateTable3 = ImmutableLists.of(3000000L, 1900000L, 1400000L, 1000000L, 660000L);
        bitrateTable4 = ImmutableLists.of(6000000L, 4100000L, 3200000L, 1800000L, 1000000L);
        bitrateTable5 = ImmutableLists.of(2800000L, 2400000L, 1600000L, 1100000L, 950000L);
    }

    public final BandwidthEventDispatcher listeners;
    public final boolean resetOnNetworkChange;
    public final TimeSource clock;
    public final ImmutableValueMap bitrateMap;
    public final WeightedPercentile samplePercentile;
    public int networkType;
    /**
     * Current estimate, seeded from bitrateForNetwork for the detected network type, or for type 0
     * when there is no Context.
     */
    public long bitrateEstimate;
    /**
     * Last estimate passed to notifyBandwidthSample, kept so a repeat of it with no new data is
     * not sent again.
     */
    public long lastBitrate;
    public int sampleCount;
    public long sampleStartMs;
    public long sampleBytes;
    public long totalElapsedMs;
    public long totalBytes;

    public BandwidthMeter(Context context, Map<Integer, Long> initialBitrateEstimates, int maxWeight,
                          TimeSource clock, boolean resetOnNetworkChange) {
        this.bitrateMap = ImmutableValueMap.copyOf(initialBitrateEstimates);
        this.listeners = new BandwidthEventDispatcher(0);
        this.samplePercentile = new WeightedPercentile(maxWeight, 0);
        this.clock = clock;
        this.resetOnNetworkChange = resetOnNetworkChange;
        // A null Context skips network monitoring: the type stays 0 and no listener is registered,
        // so this instance gets no network-change callbacks.
        if (context != null) {
            NetworkMonitor networkMonitor = NetworkMonitor.getInstance(context);
            this.networkType = networkMonitor.getNetworkType();
            this.bitrateEstimate = bitrateForNetwork(this.networkType);
            NetworkChangeListener networkListener = new NetworkChangeListener(this);
            CopyOnWriteArrayList monitorListeners = (CopyOnWriteArrayList) networkMonitor.listeners;
            Iterator iterator = monitorListeners.iterator();
            // Drop listeners that have already been garbage collected.
            while (iterator.hasNext()) {
                WeakReference<?> weakRef = (WeakReference<?>) iterator.next();
                if (weakRef.get() == null) {
                    // Removing entries while walking the list is allowed, because a
                    // CopyOnWriteArrayList iterator reads a snapshot and never throws
                    // ConcurrentModificationException.
                    monitorListeners.remove(weakRef);
                }
            }
            // The monitor holds the listener only through a WeakReference, so this registration
            // alone does not keep the listener reachable.
            monitorListeners.add(new WeakReference<Object>(networkListener));
            Handler handler = (Handler) networkMonitor.mainHandler;
            // The runnable is posted rather than run inline, so it executes later on the thread of
            // the monitor's handler.
            handler.post(new IndexedRunnable(20, networkMonitor, networkListener));
        } else {
            this.networkType = 0;
            this.bitrateEstimate = bitrateForNetwork(0);
        }
    }

    /**
     * Lookup order is the given type, then key 0, then 1,000,000. Example: with a map of {0:
     * 500000}, type 2 yields 500000; with an empty map any type yields 1000000.
     */
    public final long bitrateForNetwork(int networkType) {
        Long bitrate = (Long) this.bitrateMap.get(networkType);
        if (bitrate == null) {
            bitrate = (Long) this.bitrateMap.get(0);
        }
        if (bitrate == null) {
            bitrate = 1000000L;
        }
        return bitrate.longValue();
    }

    public final void notifyBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        // The call does nothing only when no time passed, no bytes moved and the estimate equals
        // the last one sent. Example: (0, 0, 700000) after 700000 posts nothing, while (0, 0,
        // 800000) posts and records 800000.
        if (elapsedMs != 0 || bytes != 0L || bitrateEstimate != this.lastBitrate) {
            this.lastBitrate = bitrateEstimate;
            Iterator<HandlerAndListener> iterator =
                    ((CopyOnWriteArrayList<HandlerAndListener>) this.listeners.handlers).iterator();
            while (iterator.hasNext()) {
                HandlerAndListener listener = iterator.next();
                // Each remaining listener gets the sample posted to its own handler, so delivery
                // is asynchronous and runs on that handler's thread.
                if (!listener.released) {
                    listener.handler.post(new SampleDispatchRunnable(listener, elapsedMs, bytes, bitrateEstimate, 0));
                }
            }
        }
    }
}
