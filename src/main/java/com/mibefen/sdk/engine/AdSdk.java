package com.mibefen.sdk.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Ad networks and mediations the SDK knows, plus NONE for "no SDK".
 * <p>
 * The id is the number that goes over the wire ("mt"/"man" in requests, the "usan" lists and the
 * "adnetwork_exclude" ids of the remote config, UAN reports, the dashboard intent extra); -1, the
 * value the code uses for "absent", is NONE. The lower-case name is the key of an SDK's entry under
 * "adSdks" and "mediations" in the SDK config. Ids of existing constants must not change.
 * <p>
 * Written in Java because Java callers use the id as an object ({@code getId().toString()}).
 */
public enum AdSdk {
    /**
     * NONE holds -1, and valueFrom gives NONE both for -1 and for any id not listed.
     */
    NONE(-1, "None"),
    GAM(1, "GAM"),
    ADMOB(2, "AdMob"),
    MAX(3, "MAX"),
    APPLOVIN(4, "AppLovin"),
    BIGO_ADS(5, "Bigo Ads"),
    PREBID(6, "Prebid"),
    LEVELPLAY(7, "LevelPlay"),
    PANGLE(8, "Pangle"),
    IRONSOURCE(9, "ironSource"),
    MOLOCO(10, "Moloco"),
    UNITY(11, "Unity"),
    MYTARGET(12, "myTarget"),
    YANDEX(13, "Yandex"),
    VUNGLE(14, "Vungle"),
    CHARTBOOST(15, "Chartboost"),
    BID_MACHINE(16, "BidMachine"),
    FACEBOOK(17, "Facebook"),
    INMOBI(18, "InMobi"),
    ADCOLONY(19, "AdColony"),
    MINTEGRAL(20, "Mintegral"),
    FYBER(21, "Fyber"),
    OPEN_WRAP_DFP(22, "OpenWrap DFP"),
    AMAZON(23, "Amazon"),
    VIBER_EXCHANGE(24, "Viber Exchange"),
    PREBID_LIFE360(25, "Prebid Life360"),
    PUBMATIC(26, "PubMatic"),
    GFP(27, "GFP"),
    NIMBUS(28, "Nimbus"),
    VERVE(29, "Verve"),
    ARITY(30, "Arity"),
    CUSTOM(31, "Custom"),
    XIAOMI(32, "Xiaomi"),
    NAVER(33, "Naver");

    private final int id;
    @NonNull
    private final String displayName;
    @NonNull
    private final String lowerCaseName;

    /**
     * The lower-case name comes from the constant's name, not the display name: BIGO_ADS gives
     * "bigo_ads". Locale.US keeps "i" dotted in every locale.
     */
    AdSdk(int id, @NonNull String displayName) {
        this.id = id;
        this.displayName = displayName;
        this.lowerCaseName = name().toLowerCase(Locale.US);
    }

    /**
     * Returns a boxed Integer, so compare ids with equals() rather than ==.
     */
    @NonNull
    public Integer getId() {
        return id;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    /**
     * The constant's name; callers fall back to it as the adapter name when a mediation reports
     * none, so the ad is put down to this SDK.
     */
    @NonNull
    public String getName() {
        // This is the constant's name, e.g. "BID_MACHINE", not the display name "BidMachine".
        return name();
    }

    @NonNull
    public String getLowerCaseName() {
        return lowerCaseName;
    }

    /**
     * Null and unknown ids, -1 included, give NONE.
     */
    @NonNull
    public static AdSdk valueFrom(@Nullable Integer id) {
        if (id == null) return NONE;
        // values() makes a new array on each call. The first match wins, and the declared ids are
        // all distinct.
        for (AdSdk sdk : values()) {
            // Unboxes id; the null check above prevents a NullPointerException here.
            if (sdk.id == id) return sdk;
        }
        return NONE;
    }
}
