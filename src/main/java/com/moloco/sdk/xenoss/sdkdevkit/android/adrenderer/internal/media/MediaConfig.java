/*
 * Immutable media settings value holding a chunk size, a streaming switch and a minimum streaming
 * playable duration in seconds for the timeout case. Equality, hashing and the text form cover
 * these three fields plus a fixed disk clean-up limit.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

public final class MediaConfig {
    public final int chunkSize;
    public final boolean isStreamingEnabled;
    public final double minStreamingPlayableDurationOnTimeoutSecs;

    public MediaConfig(int chunkSize, boolean isStreamingEnabled, double minStreamingPlayableDurationOnTimeoutSecs) {
        this.chunkSize = chunkSize;
        this.isStreamingEnabled = isStreamingEnabled;
        this.minStreamingPlayableDurationOnTimeoutSecs = minStreamingPlayableDurationOnTimeoutSecs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaConfig)) {
            return false;
        }
        MediaConfig other = (MediaConfig) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with Double.hashCode.
        return this.chunkSize == other.chunkSize && this.isStreamingEnabled == other.isStreamingEnabled && Double.compare(this.minStreamingPlayableDurationOnTimeoutSecs, other.minStreamingPlayableDurationOnTimeoutSecs) == 0;
    }

    // The disk clean-up limit is fixed at 209715200 bytes (200 MiB).
    public final int hashCode() {
        // Example: chunkSize 1, streaming true and duration 0.0 give (31 + 1231) * 31 + 0 = 39122;
        // times 31 is 1212782, and adding 209715200 gives 210927982.
        return Integer.hashCode(209715200) + ((Double.hashCode(this.minStreamingPlayableDurationOnTimeoutSecs) + (Integer.hashCode(this.chunkSize) * 31 + Boolean.hashCode(this.isStreamingEnabled)) * 31) * 31);
    }

    public final String toString() {
        return "MediaConfig(chunkSize=" + this.chunkSize + ", isStreamingEnabled=" + this.isStreamingEnabled + ", minStreamingPlayableDurationOnTimeoutSecs=" + this.minStreamingPlayableDurationOnTimeoutSecs + ", mediaCacheDiskCleanUpLimit=209715200)";
    }
}
