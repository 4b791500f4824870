package com.mibefen.sdk.configuration.model.adnetworks;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Where a JSON payload sits inside an ad: the keys that identify the JSON ("keys") and how many of
 * them it must have ("me", 0 for all, see JsonExtractor), the member of the found JSON to read
 * ("value"), and the search depth ("md", see the base class). A missing section (null JSON) gives
 * null keys and value, and 0 for the count and the depth.
 */
public class RefJsonConfigAdNetworksDetails extends RefConfigAdNetworksDetails {

    private final int me;
    @Nullable
    private final String[] keys;
    @Nullable
    private final String value;

    public RefJsonConfigAdNetworksDetails() {
        this(null);
    }

    public RefJsonConfigAdNetworksDetails(@Nullable JSONObject json) {
        // Depth defaults to 0, and per-mediation depths come only from the section's own "m_md".
        super(json, 0, null);
        this.me = json != null ? json.optInt("me", 0) : 0;
        // Null when "keys" is absent or not an array; an empty array when it is [].
        this.keys = optStringArray(json, "keys");
        // has() keeps an absent "value" null. A present value that is not a string becomes its
        // text.
        this.value = json != null && json.has("value") ? json.optString("value") : null;
    }

    public int getMe() {
        return me;
    }

    @Nullable
    public String[] getKeys() {
        return keys;
    }

    @Nullable
    public String getValue() {
        return value;
    }
}
