/*
 * Connects the mediation layer to the MibeFen ad-quality SDK through a lazily created singleton.
 * It starts the SDK, then registers full-screen and banner ads so that MibeFen's listener reports
 * analyzed and blocked events. It also answers whether a full-screen or native ad is blocked
 * before it is shown or rendered. Mediation ad codes are first mapped to MibeFen AdSdk values, and
 * unmapped codes skip monitoring. Three atomic flags hold the initialization state shared between
 * the SDK callbacks and the public methods. Failures are caught everywhere, falling back to the
 * original callback or to "not blocked".
 */
package com.drateno.mas.adprotection;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.InitializationFailureReason;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHAnalyze;
import com.mibefen.sdk.engine.listeners.AdAnalyzedInfo;
import com.mibefen.sdk.engine.listeners.AdIncidentInfo;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class Yodo1MasAdQualityHelperImpl {

    private static final String TAG = "[Yodo1MasAdQualityHelperImpl]";

    /**
     * Volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile Yodo1MasAdQualityHelperImpl sInstance;

    /**
     * Set by initialize or setApiKey; isAdQualityAvailable only checks that this is non-empty,
     * independent of whether the SDK finished starting.
     */
    private String mApiKey;

    /**
     * True from the moment an attempt starts; it is cleared only on failure, so after a success
     * both this flag and mInitialized block further attempts.
     */
    private final AtomicBoolean mInitializing = new AtomicBoolean(false);
    /**
     * Set only by the SDK's success callback; monitorAd and the block checks do not consult it.
     */
    private final AtomicBoolean mInitialized  = new AtomicBoolean(false);
    /**
     * Guards the init analytics event so it is sent at most once per instance: if a first attempt
     * fails and a retry succeeds, only the failure is reported.
     */
    private final AtomicBoolean mDidEmitInitEvent = new AtomicBoolean(false);

    /** Source of the API key, reported with the init analytics event. */
    @NonNull
    private String mPendingApiKeySource = "none";

    private Yodo1MasAdQualityHelperImpl() {}

    /**
     * Double-checked locking: the unsynchronized read keeps the common path lock-free, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static Yodo1MasAdQualityHelperImpl getInstance() {
        if (sInstance == null) {
            synchronized (Yodo1MasAdQualityHelperImpl.class) {
                if (sInstance == null) {
                    sInstance = new Yodo1MasAdQualityHelperImpl();
                }
            }
        }
        return sInstance;
    }

    public void initialize(@NonNull Context context, @NonNull String apiKey, boolean isDebug,
                           @NonNull String apiKeySource) {
        // An empty key or an already completed initialization returns silently, without logging or
        // analytics.
        if (TextUtils.isEmpty(apiKey) || mInitialized.get()) return;
        // Only the caller that flips the flag from false to true proceeds; a second call made
        // while an attempt is pending returns immediately, even if it passes a different key.
        if (!mInitializing.compareAndSet(false, true)) return;

        this.mApiKey = apiKey;
        // An empty source is stored as "none", so the init event always carries a non-empty source
        // value.
        this.mPendingApiKeySource = TextUtils.isEmpty(apiKeySource) ? "none" : apiKeySource;

        // Captured before the configuration is built, so the reported duration covers synchronous
        // setup too; for example, a start of 1000 and a success callback at 1250 report 250 ms.
        final long startMs = System.currentTimeMillis();
        try {
            AHSdkConfiguration config = new AHSdkConfiguration.Builder(apiKey)
                    .withDebugConfig(new AHSdkDebug(isDebug))
                    .build();

            // The application context is passed rather than the caller's context, which may be an
            // Activity.
            MibeFen.initialize(context.getApplicationContext(), config, new OnMibeFenInitializationCompleteListener() {
                @Override
                public void onSuccess() {
                    // mInitializing is deliberately left true here, which keeps later initialize
                    // calls from starting a second attempt.
                    mInitialized.set(true);
                    long durationMs = System.currentTimeMillis() - startMs;
                    emitInitEventOnce("success", durationMs, isDebug, 0, "");
                }

                @Override
                public void onFailure(@NonNull InitializationFailureReason reason) {
                    // Clearing the flag lets a later initialize call retry, but that retry's
                    // outcome will not produce another init event.
                    mInitializing.set(false);
                    long durationMs = System.currentTimeMillis() - startMs;
                    // A null human-readable reason becomes an empty string, matching the non-null
                    // parameter of emitInitEventOnce.
                    String reasonString = reason.getReadableHumanReason() != null
                            ? reason.getReadableHumanReason()
                            : "";
                    // The enum ordinal is reported as the numeric reason; success also reports 0,
                    // so the status string is what separates a success from a failure whose
                    // ordinal is 0.
                    emitInitEventOnce("failed", durationMs, isDebug, reason.ordinal(), reasonString);
                }
            });
        } catch (Exception e) {
            // A synchronous throw from configuration building or MibeFen.initialize is treated
            // like an async failure. It is reported with reason -1, which keeps it apart from the
            // failure enum ordinals used in onFailure.
            mInitializing.set(false);
            long durationMs = System.currentTimeMillis() - startMs;
            String errMsg = e.getMessage() != null ? e.getMessage() : "";
            Yodo1MasLog.e(TAG, "MibeFen SDK initialization threw an exception: " + errMsg);
            emitInitEventOnce("failed", durationMs, isDebug, -1, errMsg);
        }
    }

    /**
     * Both success and failure paths funnel through here; the compare-and-set makes the first
     * caller win, so concurrent or repeated outcomes cannot emit twice.
     */
    private void emitInitEventOnce(@NonNull String status,
                                   long durationMs,
                                   boolean isDebug,
                                   int reason,
                                   @NonNull String reasonString) {
        if (!mDidEmitInitEvent.compareAndSet(false, true)) return;
        Yodo1MasAdQualityAnalytics.trackInit(status, durationMs, isDebug, reason, reasonString, mPendingApiKeySource);
    }

    /**
     * Only replaces the stored key; it neither starts nor restarts the SDK.
     */
    public void setApiKey(@NonNull String apiKey) {
        this.mApiKey = apiKey;
    }

    public boolean isInitialized() {
        return mInitialized.get();
    }

    /**
     * True whenever a non-empty key has been stored, even before or without a successful
     * initialization.
     */
    public boolean isAdQualityAvailable() {
        return !TextUtils.isEmpty(mApiKey);
    }

    /**
     * Returns the object the caller should register as the ad's callback. For the three
     * full-screen types this may be a MibeFen wrapper; every skip, unsupported type, null result
     * or exception returns the original callback unchanged.
     */
    @NonNull
    public Object monitorAd(@NonNull String advertCode,
                            @NonNull Yodo1Mas.AdType adType,
                            @NonNull Object publisherAd,
                            @NonNull Object callback,
                            @Nullable Yodo1MasAdQualityHelper.AdQualityCallback adQualityCallback) {
        if (TextUtils.isEmpty(advertCode)) {
            Yodo1MasLog.d(TAG, "monitorAd skipped — advertCode is null or empty | adType=" + adType);
            return callback;
        }

        // Unmapped codes return NONE; for example, "AdMob" matches neither map because lookups are
        // case-sensitive.
        AdSdk adSdk = getAdSdkByMASAdvertCode(advertCode);
        if (adSdk == AdSdk.NONE) {
            Yodo1MasLog.d(TAG, "monitorAd skipped — no AdSdk mapping for advertCode='" + advertCode + "' | adType=" + adType);
            return callback;
        }

        try {
            switch (adType) {
                case Interstitial: {
                    // When MibeFen returns a wrapped listener, that wrapper must be used in place
                    // of the original callback. A null result falls through to returning the
                    // original callback.
                    Object ad = MibeFen.addInterstitial(adSdk, publisherAd, callback, createAdQualityListener(advertCode, adQualityCallback));
                    if (ad != null) {
                        return ad;
                    }
                    break;
                }
                case Reward: {
                    // Same wrap-or-fallback pattern as the interstitial case.
                    Object ad = MibeFen.addRewardedAd(adSdk, publisherAd, callback, createAdQualityListener(advertCode, adQualityCallback));
                    if (ad != null) {
                        return ad;
                    }
                    break;
                }
                case RewardedInterstitial: {
                    Object ad = MibeFen.addRewardedInterstitialAd(adSdk, publisherAd, callback, createAdQualityListener(advertCode, adQualityCallback));
                    if (ad != null) {
                        return ad;
                    }
                    break;
                }
                // Native ads are not registered here; blocking for them is decided later by
                // isNativeAdBlocked using the rendered view.
                case Native: {
                    Yodo1MasLog.d(TAG, "monitorAd: native ad monitoring is a render-time check, no listener wrapping needed | advertCode=" + advertCode);
                    break;
                }
                case Banner: {
                    // The banner registration's return value is not used, so the original callback
                    // is always returned for banners.
                    MibeFen.addBannerView(adSdk, publisherAd, createAdQualityListener(advertCode, adQualityCallback));
                    break;
                }
                default: {
                    Yodo1MasLog.d(TAG, "monitorAd skipped — MibeFen does not support ad type: " + adType + " | advertCode=" + advertCode);
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while registering is logged, and the method falls through to return the
            // original callback, so ad delivery continues unmonitored.
            Yodo1MasLog.e(TAG, "monitorAd failed | advertCode=" + advertCode + " | adType=" + adType + " | error=" + e.getMessage());
        }
        return callback;
    }

    /**
     * Returns true only when MibeFen explicitly reports BLOCKED for a full-screen ad. Other ad
     * types, a null result, or an exception all yield false, meaning the ad may be shown.
     */
    public boolean isAdBlocked(@NonNull Yodo1Mas.AdType adType,
                               @NonNull Object adObject) {
        try {
            AdResult result = null;
            switch (adType) {
                case Interstitial:
                    result = MibeFen.getInterstitialResult(adObject);
                    break;
                case Reward:
                    result = MibeFen.getRewardedResult(adObject);
                    break;
                case RewardedInterstitial:
                    result = MibeFen.getRewardedInterstitialResult(adObject);
                    break;
                default:
                    return false;
            }
            // A null result or any state other than BLOCKED counts as not blocked.
            boolean blocked = result != null && AdStateResult.BLOCKED.equals(result.getAdStateResult());
            if (blocked) {
                Yodo1MasLog.d(TAG, "MibeFen: " + adType + " ad is blocked, skipping show.");
            }
            return blocked;
        } catch (Exception e) {
            Yodo1MasLog.e(TAG, "MibeFen: isAdBlocked check failed | adType=" + adType + " | error=" + e.getMessage());
            return false;
        }
    }

    /**
     * Unlike isAdBlocked, this check needs the advertCode mapped to an AdSdk, because MibeFen
     * evaluates the native view per SDK and unit. Any missing mapping or failure returns false,
     * letting the ad render.
     */
    public boolean isNativeAdBlocked(@NonNull String advertCode,
                                     @NonNull Object adView,
                                     @NonNull String unitId) {
        if (TextUtils.isEmpty(advertCode)) {
            Yodo1MasLog.w(TAG, "isNativeAdBlocked skipped — advertCode is null or empty");
            return false;
        }

        AdSdk adSdk = getAdSdkByMASAdvertCode(advertCode);
        if (adSdk == AdSdk.NONE) {
            Yodo1MasLog.w(TAG, "isNativeAdBlocked skipped — no AdSdk mapping for advertCode='" + advertCode + "'");
            return false;
        }

        try {
            AdResult result = MibeFen.shouldBlockNativeAd(adSdk, adView, unitId);
            // Only an explicit BLOCKED state blocks rendering; a null result lets the ad render.
            boolean blocked = result != null && AdStateResult.BLOCKED.equals(result.getAdStateResult());
            if (blocked) {
                Yodo1MasLog.d(TAG, "MibeFen: native ad is blocked, skipping render | advertCode=" + advertCode + " | unitId=" + unitId);
            }
            return blocked;
        } catch (Exception e) {
            Yodo1MasLog.w(TAG, "MibeFen: isNativeAdBlocked check failed | advertCode=" + advertCode + " | unitId=" + unitId + " | error=" + e.getMessage());
            return false;
        }
    }

    /**
     * Mediation codes, which use upper-case keys, are checked before network codes, which use
     * lower-case keys. So "APPLOVIN" maps to MAX while "applovin" maps to APPLOVIN. Each call
     * builds new maps, and nothing is cached between calls.
     */
    private AdSdk getAdSdkByMASAdvertCode(String advertCode) {
        // Callers already reject empty codes, but this keeps the method returning NONE rather than
        // performing a pointless lookup.
        if (advertCode.isEmpty()) {
            return AdSdk.NONE;
        }

        if (mediationMapForMas().containsKey(advertCode)) {
            return mediationMapForMas().get(advertCode);
        }

        if (networkMapForMas().containsKey(advertCode)) {
            return networkMapForMas().get(advertCode);
        }

        return AdSdk.NONE;
    }

    private Map<String, AdSdk> mediationMapForMas() {
        Map<String, AdSdk> map = new HashMap<>();
        map.put("ADMOB", AdSdk.ADMOB);
        map.put("APPLOVIN", AdSdk.MAX);
        map.put("IRONSOURCE", AdSdk.LEVELPLAY);
        return map;
    }

    private Map<String, AdSdk> networkMapForMas() {
        Map<String, AdSdk> map = new HashMap<>();
        map.put("admob", AdSdk.ADMOB);
        map.put("gam_google", AdSdk.GAM);
        map.put("applovin", AdSdk.APPLOVIN);
        map.put("bidmachine", AdSdk.BID_MACHINE);
        map.put("bigo", AdSdk.BIGO_ADS);
        map.put("facebook", AdSdk.FACEBOOK);
        map.put("fyber", AdSdk.FYBER);
        map.put("inmobi", AdSdk.INMOBI);
        map.put("ironsource", AdSdk.IRONSOURCE);
        map.put("mintegral", AdSdk.MINTEGRAL);
        map.put("moloco", AdSdk.MOLOCO);
        map.put("pangle", AdSdk.PANGLE);
        map.put("unity", AdSdk.UNITY);
        map.put("vungle", AdSdk.VUNGLE);
        map.put("yandex", AdSdk.YANDEX);
        return map;
    }

    /**
     * The display name comes from the network name utility; the listeners call this only after
     * checking that the AdSdk is non-null.
     */
    public String mappingAdSdkToMasNetworkDisplayName(AdSdk adSdk) {
        return Yodo1MasAdQualityNetworkNameUtils.getNetworkDisplayName(adSdk);
    }

    /**
     * Translates MibeFen's format into the mediation ad type for analytics. A null or unlisted
     * format yields null, which is passed to analytics as is. SPLASH_SCREEN is reported as
     * AppOpen.
     */
    private Yodo1Mas.AdType mappingAdSdkAdFormatToMasAdType(@Nullable AdFormat adFormat) {
        if (adFormat == null) return null;
        switch (adFormat) {
            case INTERSTITIAL:
                return Yodo1Mas.AdType.Interstitial;
            case REWARDED:
                return Yodo1Mas.AdType.Reward;
            case REWARDED_INTERSTITIAL:
                return Yodo1Mas.AdType.RewardedInterstitial;
            case SPLASH_SCREEN:
                return Yodo1Mas.AdType.AppOpen;
            case BANNER:
                return Yodo1Mas.AdType.Banner;
            case NATIVE:
                return Yodo1Mas.AdType.Native;
            default:
                return null;
        }
    }

    /**
     * A new listener is made for each registered ad and captures that ad's advertCode and optional
     * callback. Events are therefore attributed to the code the ad was registered with, not to
     * anything reported by MibeFen.
     */
    @NonNull
    private AHAnalyze createAdQualityListener(@NonNull String advertCode, @Nullable Yodo1MasAdQualityHelper.AdQualityCallback adQualityCallback) {
        return new AHAnalyze() {
            @Override
            public void onAdAnalyzed(@Nullable AdAnalyzedInfo info) {
                // Every field tolerates a null info object and falls back to null, so a sparse
                // event still produces a log line and an analytics call.
                String adNetworkDisplayName = (info != null && info.getAdNetwork() != null) ?
                        mappingAdSdkToMasNetworkDisplayName(info.getAdNetwork()) :
                        null;
                AdFormat adFormat = info != null ? info.getAdFormat() : null;
                String adFormatStr = (info != null && info.getAdFormat() != null) ? info.getAdFormat().toString() : null;
                String unitId = (info != null && info.getUnitId() != null) ? info.getUnitId() : null;
                String creativeId = (info != null && info.getCreativeId() != null) ? info.getCreativeId() : null;
                String analyzedResult =  (info != null && info.getAnalyzedResult() != null) ? info.getAnalyzedResult().toString() : null;
                Yodo1MasLog.d(TAG, "[ANALYZED]" +
                        " | adNetworkDisplayName=" + adNetworkDisplayName +
                        " | adFormat=" + adFormatStr +
                        " | unitId=" + unitId +
                        " | creativeId=" + creativeId +
                        " | analyzedResult=" + analyzedResult);

                // Without a publisher callback the gate wait is reported as -1 and the unit and
                // session ids as null.
                long gateWaitMs = adQualityCallback != null ? adQualityCallback.getGateWaitMs(true) : -1L;
                String adNetworkUnitId = adQualityCallback != null ? adQualityCallback.getAdNetworkUnitId() : null;
                String adSessionId     = adQualityCallback != null ? adQualityCallback.getAdSessionId()     : null;
                Yodo1MasAdQualityAnalytics.trackAnalyzed(info, mappingAdSdkAdFormatToMasAdType(adFormat), advertCode, gateWaitMs, adNetworkUnitId, adSessionId);

                // An exception from the publisher-facing callback is caught so it cannot propagate
                // into the MibeFen listener. Analytics has already been sent at this point.
                if (adQualityCallback != null) {
                    try {
                        adQualityCallback.onAdAnalyzed();
                    } catch (Exception e) {
                        Yodo1MasLog.e(TAG, "onAdAnalyzed callback threw: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onAdBlocked(@Nullable AdIncidentInfo info) {
                String adNetworkDisplayName = (info != null && info.getAdNetwork() != null) ?
                        mappingAdSdkToMasNetworkDisplayName(info.getAdNetwork()) :
                        null;
                AdFormat adFormat = info != null ? info.getAdFormat() : null;
                String adFormatStr = (info != null && info.getAdFormat() != null) ? info.getAdFormat().toString() : null;
                String unitId = (info != null && info.getUnitId() != null) ? info.getUnitId() : null;
                String creativeId = (info != null && info.getCreativeId() != null) ? info.getCreativeId() : null;
                String blockReasons = (info != null && info.getBlockReasons() != null) ? Arrays.toString(info.getBlockReasons()) : null;
                // Defaults to false when info is null, so the callback is not told to load a
                // replacement ad unless MibeFen explicitly asks.
                boolean shouldLoadNewAd = info != null && info.getShouldLoadNewAd();
                Yodo1MasLog.d(TAG, "[BLOCKED]" +
                        " | adNetworkDisplayName=" + adNetworkDisplayName +
                        " | adFormat=" + adFormatStr +
                        " | unitId=" + unitId +
                        " | creativeId=" + creativeId +
                        " | blockReasons=" + blockReasons +
                        " | shouldLoadNewAd=" + shouldLoadNewAd);

                // Context is read from the callback at event time, just before analytics is sent,
                // mirroring onAdAnalyzed.
                long gateWaitMs = adQualityCallback != null ? adQualityCallback.getGateWaitMs(true) : -1L;
                String adNetworkUnitId = adQualityCallback != null ? adQualityCallback.getAdNetworkUnitId() : null;
                String adSessionId     = adQualityCallback != null ? adQualityCallback.getAdSessionId()     : null;
                // Analytics for the block is sent before the publisher callback, so it is recorded
                // even if the callback then throws.
                Yodo1MasAdQualityAnalytics.trackBlocked(info, mappingAdSdkAdFormatToMasAdType(adFormat), advertCode, gateWaitMs, adNetworkUnitId, adSessionId);

                if (adQualityCallback != null) {
                    // Exceptions from the publisher's handler are caught and logged, so they
                    // cannot propagate back into the MibeFen listener.
                    try {
                        adQualityCallback.onAdBlocked(shouldLoadNewAd);
                    } catch (Exception e) {
                        Yodo1MasLog.e(TAG, "onAdBlocked callback threw: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onAdIncident(@Nullable AdIncidentInfo info) {
                String adNetworkDisplayName = (info != null && info.getAdNetwork() != null) ?
                        mappingAdSdkToMasNetworkDisplayName(info.getAdNetwork()) :
                        null;
                String adFormat = (info != null && info.getAdFormat() != null) ? info.getAdFormat().toString() : null;
                String unitId = (info != null && info.getUnitId() != null) ? info.getUnitId() : null;
                String creativeId = (info != null && info.getCreativeId() != null) ? info.getCreativeId() : null;
                String reportReasons = (info != null && info.getReportReasons() != null) ? Arrays.toString(info.getReportReasons()) : null;
            }
        };
    }
}
