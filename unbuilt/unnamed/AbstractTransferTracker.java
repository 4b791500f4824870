/*
 * Feeds transfer progress to a list of bandwidth meters, locking each meter while it is updated.
 * transferStarted stores the request and opens a sampling window on each meter that had no active
 * stream. bytesTransferred adds to the current sample. transferEnded folds the sample into the
 * totals, feeds a weighted sliding percentile and may replace the bitrate estimate, then clears
 * the request. The meters are touched only when isNetwork is true. In that case bytesTransferred
 * and transferEnded read dataSpec.flags, so they rely on transferStarted having stored a request
 * first.
 */
package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;

public abstract class AbstractTransferTracker implements TransferSource {
  /**
   * Number of meters added; every loop uses it as its bound.
   */
  public int listenerCount;
  public DataRequest dataSpec;
  public final boolean isNetwork;
  public final ArrayList listeners;

  public AbstractTransferTracker(boolean isNetwork) {
    this.isNetwork = isNetwork;
    listeners = new ArrayList(1);
  }

  @Override
  public final void addListener(BandwidthMeter bandwidthMeter) {
    // Throws NullPointerException for a null meter before anything is stored.
    bandwidthMeter.getClass();
    ArrayList arrayList = listeners;
    // A meter already present is ignored, so it is counted and notified once.
    if (arrayList.contains(bandwidthMeter)) {
      return;
    }
    arrayList.add(bandwidthMeter);
    listenerCount++;
  }

  public final void bytesTransferred(int i) {
    DataRequest dataSpec = this.dataSpec;
    int sdkInt = SdkLevel.SDK_INT;
    for (int index = 0; index < listenerCount; index++) {
      BandwidthMeter bandwidthMeter = (BandwidthMeter) listeners.get(index);
      boolean network = isNetwork;
      synchronized (bandwidthMeter) {
        ImmutableObjectArray defaultEstimates = BandwidthMeter.DEFAULT_INITIAL_ESTIMATES;
        boolean fullSpeed = false;
        if (network) {
          int flags = dataSpec.flags;
          fullSpeed = true;
        }
        if (fullSpeed) {
          bandwidthMeter.sampleBytesTransferred += i;
        }
      }
    }
  }
  public final void transferEnded() {
    DataRequest dataSpec = this.dataSpec;
    int sdkInt = SdkLevel.SDK_INT;
    for (int index = 0; index < listenerCount; index++) {
      BandwidthMeter bandwidthMeter = (BandwidthMeter) listeners.get(index);
      boolean network = isNetwork;
      synchronized (bandwidthMeter) {
        ImmutableObjectArray defaultEstimates = BandwidthMeter.DEFAULT_INITIAL_ESTIMATES;
        boolean fullSpeed = false;
        if (network) {
          int flags = dataSpec.flags;
          fullSpeed = true;
        }
        if (fullSpeed) {
          // Each end must pair with an earlier start on this meter, so streamCount has to be
          // positive here.
          RegexQuoter.checkState(bandwidthMeter.streamCount > 0);
          bandwidthMeter.clock.getClass();
          long elapsedRealtime = SystemClock.elapsedRealtime();
          // Length of the current sample window in milliseconds, truncated to int.
          int elapsedMs = (int) (elapsedRealtime - bandwidthMeter.sampleStartTimeMs);
          bandwidthMeter.totalElapsedTimeMs += elapsedMs;
          long totalBytes = bandwidthMeter.totalBytesTransferred;
          long sampleBytes = bandwidthMeter.sampleBytesTransferred;
          bandwidthMeter.totalBytesTransferred = totalBytes + sampleBytes;
          // Only a window of at least one millisecond yields a sample and restarts the window.
          if (elapsedMs > 0) {
            // The weight is the square root of the bytes and the value is bits per second; for
            // example, 100000 bytes in 800 ms gives 100000 * 8000 / 800 = 1000000 with weight 316.
            bandwidthMeter.slidingPercentile.addSample((int) Math.sqrt(sampleBytes), ((float) sampleBytes) * 8000.0f / elapsedMs);
            // The percentile replaces the estimate only after 2000 ms of samples or 524288 bytes
            // in total.
            if (bandwidthMeter.totalElapsedTimeMs >= 2000 || bandwidthMeter.totalBytesTransferred >= 524288) {
              bandwidthMeter.bitrateEstimate = (long) bandwidthMeter.slidingPercentile.getPercentile();
            }
            bandwidthMeter.maybeNotifyBandwidthSample(elapsedMs, bandwidthMeter.sampleBytesTransferred, bandwidthMeter.bitrateEstimate);
            bandwidthMeter.sampleStartTimeMs = elapsedRealtime;
            bandwidthMeter.sampleBytesTransferred = 0L;
          }
          // Decremented even when no sample was taken, which keeps it paired with the increment in
          // transferStarted.
          bandwidthMeter.streamCount--;
        }
      }
    }
    // Cleared only after every meter has been updated, since the loop above reads it.
    this.dataSpec = null;
  }

  public final void clearListeners() {
    for (int i = 0; i < listenerCount; i++) {
      BandwidthMeter bandwidthMeter = (BandwidthMeter) listeners.get(i);
      bandwidthMeter.getClass();
    }

  }
  public final void transferStarted(DataRequest request) {
    this.dataSpec = request;
    for (int i = 0; i < listenerCount; i++) {
      BandwidthMeter bandwidthMeter = (BandwidthMeter) listeners.get(i);
      boolean network = isNetwork;
      synchronized (bandwidthMeter) {
        ImmutableObjectArray defaultEstimates = BandwidthMeter.DEFAULT_INITIAL_ESTIMATES;
        boolean fullSpeed = false;
        if (network) {
          int flags = request.flags;
          fullSpeed = true;
        }
        if (fullSpeed) {
          // Only the first concurrent stream starts the window; later streams join the sample
          // already running.
          if (bandwidthMeter.streamCount == 0) {
            bandwidthMeter.clock.getClass();
            bandwidthMeter.sampleStartTimeMs = SystemClock.elapsedRealtime();
          }
          bandwidthMeter.streamCount++;
        }
      }
    }
  }
}
