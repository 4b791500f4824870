package com.mibefen.sdk.configuration.model.adnetworks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Where a string sits inside an ad: the key or field name to look for ("key"), the pattern that
 * cuts the value out of what is found ("reg"), how many characters to take from the key on
 * ("ml"), a second, raw key some networks need ("rcd"), and the search depth ("md", see the base
 * class). A missing section (null JSON) gives the defaults.
 */
public class RefStringConfigAdNetworksDetails extends RefConfigAdNetworksDetails {

    @NonNull
    private final String key;
    @NonNull
    private final String reg;
    private final int ml;
    @Nullable
    private final String rawCidRawData;

    public RefStringConfigAdNetworksDetails(@Nullable JSONObject json) {
        // Depth defaults to 0 here, and per-mediation depths come only from the section's "m_md".
        this(json, "", "", 0);
    }

    /**
     * The strings and number are the defaults for "key", "reg" and "md".
     */
    public RefStringConfigAdNetworksDetails(@Nullable JSONObject json, @NonNull String defaultKey,
                                            @NonNull String defaultReg, int defaultMd) {
        super(json, defaultMd, null);
        // optString turns a non-string into text, so a "key" of 12 reads "12"; an absent key keeps
        // the default.
        this.key = json != null ? json.optString("key", defaultKey) : defaultKey;
        this.reg = json != null ? json.optString("reg", defaultReg) : defaultReg;
        // "ml" takes no default from the caller: an absent value, or one that is not a number,
        // gives 0.
        this.ml = json != null ? json.optInt("ml", 0) : 0;
        // has() tells an absent "rcd", which stays null, from a present one.
        this.rawCidRawData = json != null && json.has("rcd") ? json.optString("rcd") : null;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public String getReg() {
        return reg;
    }

    public int getMl() {
        return ml;
    }

    @Nullable
    public String getRawCidRawData() {
        return rawCidRawData;
    }
}
