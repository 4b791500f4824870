package com.mibefen.sdk.configuration.model.adnetworks;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Where a JSON payload sits inside an ad: the methods to call on the objects met on the way
 * ("me"), the field names that hold the JSON ("keys"), the member of the found JSON to read
 * ("value"), and the search depth ("md", see the base class). A missing section (null JSON) gives
 * null lists and value and a depth of 0.
 */
public class RefJsonConfigAdNetworksDetails extends RefConfigAdNetworksDetails {

    @Nullable
    private final String[] me;
    @Nullable
    private final String[] keys;
    @Nullable
    private final String value;

    public RefJsonConfigAdNetworksDetails() {
        this(null);
    }

    public RefJsonConfigAdNetworksDetails(@Nullable JSONObject json) {
        super(json, 0, null);
        this.me = optStringArray(json, "me");
        this.keys = optStringArray(json, "keys");
        this.value = json != null && json.has("value") ? json.optString("value") : null;
    }

    @Nullable
    public String[] getMe() {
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
