package com.mibefen.sdk.configuration.model.adnetworks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * What the details objects of an ad network's config share: how deep the reflection search goes
 * ("md"), and the depths that replace it when the ad comes through a given mediation in a given
 * format ("m_md": mediation's lower-case name, then format's lower-case name, to a depth).
 * <p>
 * Example: {"md": 3, "m_md": {"max": {"interstitial": 5}}} gives 5 for an AppLovin MAX interstitial
 * and 3 for anything else.
 * <p>
 * Written in Java because Kotlin callers read both {@code details.md} and {@code details.getMd()}.
 */
public abstract class RefConfigAdNetworksDetails {

    private final int md;
    @Nullable
    private final JSONObject mediationMd;

    RefConfigAdNetworksDetails(@Nullable JSONObject json, int defaultMd, @Nullable JSONObject defaultMediationMd) {
        // optInt reads numeric strings, so "3" gives 3; a value that is not a number falls back to
        // defaultMd.
        this.md = json != null ? json.optInt("md", defaultMd) : defaultMd;
        JSONObject configured = json != null ? json.optJSONObject("m_md") : null;
        // A configured "m_md" replaces the default map whole, with no merging: defaults for
        // mediations it does not list are lost.
        this.mediationMd = configured != null ? configured : defaultMediationMd;
    }

    public int getMd() {
        return md;
    }

    /**
     * The depth for an ad that the given mediation serves in the given format; md when the config
     * names no depth for that pair.
     */
    public int getActualMd(@Nullable AdSdk mediation, @Nullable AdFormat adFormat) {
        // Without per-mediation depths, or without a mediation or a format, the plain depth
        // applies.
        if (mediationMd == null || mediation == null || adFormat == null) return md;
        // The keys must be lower case: the mediation as getLowerCaseName gives it (e.g. "max"),
        // the format lower-cased in Locale.US, so a Turkish locale cannot turn the "I" of
        // "INTERSTITIAL" into a dotless ı.
        JSONObject byFormat = mediationMd.optJSONObject(mediation.getLowerCaseName());
        if (byFormat == null) return md;
        // An entry that is not a number also gives md.
        return byFormat.optInt(adFormat.name().toLowerCase(Locale.US), md);
    }

    /**
     * The strings of a JSON array, or null when the key holds no array.
     */
    @Nullable
    static String[] optStringArray(@Nullable JSONObject json, @NonNull String key) {
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        if (array == null) return null;
        // An empty array gives an empty array, not null.
        String[] values = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // optString turns entries that are not strings into text, so 5 becomes "5".
            values[i] = array.optString(i);
        }
        return values;
    }
}
