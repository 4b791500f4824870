package com.mibefen.sdk.configuration.model.adnetworks;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * How far to search an ad object by reflection: the depth ("md"), and the depths for a VAST ad
 * ("v_md") and for a JSON ad ("j_md"), which are null when neither the config nor the default names
 * one. A missing section (null JSON) gives the defaults.
 */
public class RefGenericConfigAdNetworksDetails extends RefConfigAdNetworksDetails {

    @Nullable
    private final Integer vastMd;
    @Nullable
    private final Integer jsonMd;

    public RefGenericConfigAdNetworksDetails() {
        // Same as passing a null section.
        this(null);
    }

    public RefGenericConfigAdNetworksDetails(@Nullable JSONObject json) {
        // Without explicit defaults: depth 0, no VAST or JSON depth, no per-mediation depths.
        this(json, 0, null, null, null);
    }

    /**
     * The numbers are the defaults for "md", "v_md" and "j_md", the last argument the default for
     * the per-mediation depths ("m_md").
     */
    public RefGenericConfigAdNetworksDetails(@Nullable JSONObject json, int defaultMd,
                                             @Nullable Integer defaultVastMd,
                                             @Nullable Integer defaultJsonMd,
                                             @Nullable JSONObject defaultMediationMd) {
        super(json, defaultMd, defaultMediationMd);
        this.vastMd = optInteger(json, "v_md", defaultVastMd);
        this.jsonMd = optInteger(json, "j_md", defaultJsonMd);
    }

    @Nullable
    public Integer getVastMD() {
        return vastMd;
    }

    @Nullable
    public Integer getJsonMD() {
        return jsonMd;
    }

    @Nullable
    private static Integer optInteger(@Nullable JSONObject json, String key, @Nullable Integer fallback) {
        // has() tells an absent key from one set to a number, so an absent "v_md" keeps the
        // fallback, null included, instead of becoming 0.
        if (json == null || !json.has(key)) return fallback;
        // A value that is present but not a number gives the fallback, or 0 when there is none:
        // {"v_md": "x"} with no default yields 0, not null.
        return json.optInt(key, fallback != null ? fallback : 0);
    }
}
