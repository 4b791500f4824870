/*
 * Identifies a media metrics session by a tag, a holder for the platform log session id and a
 * fresh identity object. The holder exists only on API 31 and later. Because identity is a new
 * Object per instance and is compared in equals, two distinct instances never compare equal.
 */
package unnamed;

import android.media.metrics.LogSessionId;

import java.util.Objects;

public final class MediaMetricsSessionId {

    public final MultiplexAdapter sessionIdHolder;
    public final Object identity;
    public final String sessionTag;

    static {
        new MediaMetricsSessionId("");
    }

    public MediaMetricsSessionId(String sessionTag2) {
        MultiplexAdapter multiplexAdapter;
        this.sessionTag = sessionTag2;
        if (SdkLevelLegacy.sdkInt >= 31) {
            multiplexAdapter = new MultiplexAdapter(25, false);
            // The holder starts at LOG_SESSION_ID_NONE. Below API 31 the holder is null instead.
            multiplexAdapter.target = LogSessionId.LOG_SESSION_ID_NONE;
        } else {
            multiplexAdapter = null;
        }
        this.sessionIdHolder = multiplexAdapter;
        this.identity = new Object();
    }

    public final synchronized LogSessionId getLogSessionId() {
        MultiplexAdapter multiplexAdapter;
        multiplexAdapter = this.sessionIdHolder;
        // Throws NullPointerException below API 31, where no holder was created. Callers must
        // therefore check the API level first.
        Objects.requireNonNull(multiplexAdapter);
        return (LogSessionId) multiplexAdapter.target;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaMetricsSessionId)) {
            return false;
        } else {
            MediaMetricsSessionId mediaMetricsSessionId = (MediaMetricsSessionId) o;
            return Objects.equals(this.sessionTag, mediaMetricsSessionId.sessionTag) && Objects.equals(this.sessionIdHolder, mediaMetricsSessionId.sessionIdHolder) && Objects.equals(this.identity, mediaMetricsSessionId.identity);
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, including the per-instance identity.
        return Objects.hash(this.sessionTag, this.sessionIdHolder, this.identity);
    }
}
