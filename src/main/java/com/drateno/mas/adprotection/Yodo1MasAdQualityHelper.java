package com.drateno.mas.adprotection;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;

/**
 * Facade for ad quality monitoring (MibeFen, package {@code com.mibefen.sdk}).
 * Every call falls back to a safe default when the SDK is unavailable or fails.
 */
public final class Yodo1MasAdQualityHelper {

    /**
     * Maximum time (ms) the ad-quality gate waits before giving up; reported as
     * {@code adQualityGateTimeoutMs} on ad-quality events.
     */
    public static final long AD_QUALITY_GATE_TIMEOUT_MS = 1000L;

    /**
     * A null value means not yet checked. The value is set at most once and read without a lock,
     * which is why it is volatile.
     */
    private static volatile Boolean sAvailable;

    private Yodo1MasAdQualityHelper() {
    }

    /**
     * Initializes MibeFen when {@code apiKey} is non-empty and the SDK is available.
     */
    public static void initialize(@NonNull Context context, @Nullable String apiKey, boolean testMode, @NonNull String apiKeySource) {
        // An empty key skips initialization entirely, so isInitialized stays false and no init
        // event is produced from this path.
        if (TextUtils.isEmpty(apiKey) || !isAvailable()) {
            return;
        }
        try {
            Yodo1MasAdQualityHelperImpl.getInstance().initialize(context, apiKey, testMode, apiKeySource);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isInitialized() {
        if (!isAvailable()) {
            return false;
        }
        try {
            return Yodo1MasAdQualityHelperImpl.getInstance().isInitialized();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isAdQualityAvailable() {
        if (!isAvailable()) {
            return false;
        }
        try {
            return Yodo1MasAdQualityHelperImpl.getInstance().isAdQualityAvailable();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Fails open: when the SDK is absent or throws, the ad is treated as not blocked and is shown.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isAdBlocked(@NonNull Yodo1Mas.AdType adType, @NonNull Object adObject) {
        if (!isAvailable()) {
            return false;
        }
        try {
            return Yodo1MasAdQualityHelperImpl.getInstance().isAdBlocked(adType, adObject);
        } catch (Throwable ignored) {
            return false;
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isNativeAdBlocked(@NonNull String adUnitId, @NonNull Object nativeAdObject, @NonNull String networkName) {
        if (!isAvailable()) {
            return false;
        }
        try {
            return Yodo1MasAdQualityHelperImpl.getInstance().isNativeAdBlocked(adUnitId, nativeAdObject, networkName);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * @return registered ad object, or {@code fallbackAdObject} if monitoring is unavailable or failed
     */
    @NonNull
    public static Object monitorAd(
            @NonNull String adUnitId,
            @NonNull Yodo1Mas.AdType adType,
            @NonNull Object adInfoObject,
            @NonNull Object fallbackAdObject,
            @Nullable AdQualityCallback callback
    ) {
        // When the SDK is absent, the caller gets back its own fallback object, so callers may
        // always use the return value in place of their ad.
        if (!isAvailable()) {
            return fallbackAdObject;
        }
        try {
            return Yodo1MasAdQualityHelperImpl.getInstance().monitorAd(adUnitId, adType, adInfoObject, fallbackAdObject, callback);
        } catch (Throwable ignored) {
            return fallbackAdObject;
        }
    }

    /**
     * Emits {@code adQualityTimeout} when the ad-quality gate does not finish before
     * {@link #AD_QUALITY_GATE_TIMEOUT_MS}.
     */
    public static void trackAdQualityTimeout(
            @Nullable Yodo1Mas.AdType adType,
            @NonNull String advertCode,
            @NonNull String adMediationUnitId,
            @Nullable String adNetworkUnitId,
            @Nullable String adSessionId,
            long gateWaitMs
    ) {
        // Runs even when the SDK is absent, since a timeout is recorded independently of MibeFen
        // being present.
        try {
            Yodo1MasAdQualityAnalytics.trackTimeout(adType, advertCode, adMediationUnitId, adNetworkUnitId, adSessionId, gateWaitMs);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Double-checked lazy probe. The class lookup happens at most once per process, and any
     * result, including absence, is cached for the process lifetime.
     */
    private static boolean isAvailable() {
        if (sAvailable == null) {
            synchronized (Yodo1MasAdQualityHelper.class) {
                if (sAvailable == null) {
                    try {
                        // Checks whether the MibeFen SDK is present at runtime.
                        Class.forName("com.mibefen.sdk.engine.MibeFen");
                        sAvailable = Boolean.TRUE;
                    } catch (ClassNotFoundException ignored) {
                        sAvailable = Boolean.FALSE;
                    }
                }
            }
        }
        return sAvailable;
    }

    public interface AdQualityCallback {
        /**
         * Optional per-event session id.
         * When null or empty, events omit {@code adSessionId}.
         */
        default @Nullable String getAdSessionId() {
            return null;
        }

        /**
         * Mediated network unit id attached to ad-quality events.
         */
        default @Nullable String getAdNetworkUnitId() {
            return null;
        }

        /**
         * Milliseconds the ad-quality gate waited for this event.
         * Returns {@code -1} when unknown.
         */
        default long getGateWaitMs() {
            return -1L;
        }

        /**
         * Per-callback wait metric; defaults to {@link #getGateWaitMs()}.
         */
        default long getGateWaitMs(boolean adBlocked) {
            return getGateWaitMs();
        }

        default void onAdAnalyzed() {
        }

        /**
         * The only method an implementation must provide; shouldLoadNewAd is passed through from
         * the SDK incident.
         */
        void onAdBlocked(boolean shouldLoadNewAd);
    }
}
