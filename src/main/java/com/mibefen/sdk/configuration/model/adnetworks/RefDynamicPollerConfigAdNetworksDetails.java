package com.mibefen.sdk.configuration.model.adnetworks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Timing of a DynamicPoller: the first delay ("idms", ms), the time after which it gives up
 * ("tms", ms), every how many attempts the delay doubles ("dm", at least 1), and the most attempts
 * ("mi", 0 for no limit). Missing values keep the defaults: 100 ms, 3000 ms, 2, no limit.
 */
public class RefDynamicPollerConfigAdNetworksDetails {

    private long initialDelayMS = 100L;
    private long timeoutMS = 3000L;
    private int delayMultiplier = 2;
    private int maxIteration = 0;

    /**
     * Gives the same defaults as fromJSONObject(null).
     */
    public RefDynamicPollerConfigAdNetworksDetails() {
    }

    /**
     * A null section gives the defaults.
     */
    @NonNull
    public static RefDynamicPollerConfigAdNetworksDetails fromJSONObject(@Nullable JSONObject json) {
        RefDynamicPollerConfigAdNetworksDetails details = new RefDynamicPollerConfigAdNetworksDetails();
        if (json != null) {
            // A missing key keeps the field's default, so a partial section such as {"tms": 5000}
            // changes only that value.
            details.initialDelayMS = json.optLong("idms", details.initialDelayMS);
            details.timeoutMS = json.optLong("tms", details.timeoutMS);
            // Values below 1 become 1 (0 or -3 both give 1). The other fields take any number as
            // given, negatives included.
            details.delayMultiplier = Math.max(1, json.optInt("dm", details.delayMultiplier));
            // No clamping here; 0, the default, means no limit.
            details.maxIteration = json.optInt("mi", details.maxIteration);
        }
        return details;
    }

    public long getInitialDelayMS() {
        return initialDelayMS;
    }

    public long getTimeoutMS() {
        return timeoutMS;
    }

    public int getDelayMultiplier() {
        return delayMultiplier;
    }

    public int getMaxIteration() {
        return maxIteration;
    }
}
