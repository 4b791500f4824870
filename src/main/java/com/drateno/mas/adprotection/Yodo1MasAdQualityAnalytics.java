/*
 * Builds the property sets for four ad-quality analytics events (init, analyzed, blocked and
 * timeout) and passes each one to Yodo1MasDataAnalytics.trackEvent under a fixed event name. The
 * analyzed and blocked events share one builder that reads the network, unit and creative ids from
 * the monitoring SDK's info object. The timeout event fills the same ad-level keys by hand from
 * its arguments. Every event except init also gets gate telemetry. Each public method catches
 * every Exception, so a failure while building or sending drops that event without reaching the
 * caller.
 */
package com.drateno.mas.adprotection;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.diagnostic.AHAdAnalyzedResult;
import com.mibefen.sdk.engine.listeners.AdAnalyzedInfo;
import com.mibefen.sdk.engine.listeners.AdIncidentInfo;
import com.mibefen.sdk.engine.listeners.AdMetaData;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds and sends the {@code adQualityInit}, {@code adQualityAnalyzed}, {@code adQualityBlocked}, and {@code adQualityTimeout} events
 * via {@link Yodo1MasDataAnalytics}.
 */
final class Yodo1MasAdQualityAnalytics {

    private static final String TAG = "Yodo1MasAdQualityAnalyt";

    /**
     * Only these advert codes are reported as their own mediation name; any other code, including
     * an unknown or differently cased one, is reported as "DRATENO".
     */
    private static final Set<String> MEDIATOR_CODES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("APPLOVIN", "ADMOB", "IRONSOURCE")));

    private Yodo1MasAdQualityAnalytics() {
    }

    /**
     * An empty session id is treated the same as null, so such events carry no adSessionId key
     * rather than an empty value.
     */
    private static void appendAdSessionIdIfPresent(@NonNull JSONObject payload, @Nullable String adSessionId) throws Exception {
        if (!TextUtils.isEmpty(adSessionId)) {
            payload.put("adSessionId", adSessionId);
        }
    }

    /**
     * The configured timeout is always written, but the measured wait only when it is zero or
     * more; the callback's default of -1 therefore yields just adQualityGateTimeoutMs=1000, while
     * 250 yields both keys.
     */
    private static void appendGateTelemetry(@NonNull JSONObject payload, long gateWaitMs) throws Exception {
        payload.put("adQualityGateTimeoutMs", Yodo1MasAdQualityHelper.AD_QUALITY_GATE_TIMEOUT_MS);
        if (gateWaitMs >= 0L) {
            payload.put("adQualityGateWaitDurationMs", gateWaitMs);
        }
    }

    @NonNull
    private static JSONObject commonAdLevelProperties(
            @Nullable Object adInfoObj,
            @Nullable Yodo1Mas.AdType adType,
            @NonNull String advertCode,
            @Nullable String adNetworkUnitId
    ) throws Exception {
        // These defaults mean a null or unrecognized info object still produces every key, with
        // empty unit and creative ids.
        AdSdk adNetwork = null;
        String unitId = "";
        String creativeId = "";

        if (adInfoObj instanceof AdIncidentInfo) {
            // Both branches read the same AdMetaData getters, so they differ only in which
            // concrete type matched; a null adInfoObj matches neither instanceof test.
            AdMetaData incident = (AdIncidentInfo) adInfoObj;
            adNetwork = incident.getAdNetwork();
            unitId = nonNull(incident.getUnitId());
            creativeId = nonNull(incident.getCreativeId());
        } else if (adInfoObj instanceof AdAnalyzedInfo) {
            AdMetaData analyzed = (AdAnalyzedInfo) adInfoObj;
            adNetwork = analyzed.getAdNetwork();
            unitId = nonNull(analyzed.getUnitId());
            creativeId = nonNull(analyzed.getCreativeId());
        }

        JSONObject properties = new JSONObject();
        // When adType is null the key is left out rather than written as null.
        if (adType != null) {
            properties.put("adType", adType.getName());
        }
        properties.put("adMediation", mediationForAdvertCode(advertCode));
        properties.put("adMediationUnitId", unitId);
        properties.put("adNetworkName", Yodo1MasAdQualityNetworkNameUtils.getNetworkDisplayName(adNetwork));
        // The network unit id comes from the caller, not from the info object, so it is present
        // even when adInfoObj matched neither type.
        properties.put("adNetworkUnitId", nonNull(adNetworkUnitId));
        properties.put("adCreativeId", creativeId);
        properties.put("adQualityProvider", providerName());
        properties.put("adQualityProviderVersion", providerVersion());
        return properties;
    }

    @NonNull
    private static String mediationForAdvertCode(@NonNull String advertCode) {
        return MEDIATOR_CODES.contains(advertCode) ? advertCode : "DRATENO";
    }

    @NonNull
    private static String nonNull(@Nullable String value) {
        return value != null ? value : "";
    }

    @NonNull
    private static String providerName() {
        return "mibefen";
    }

    @NonNull
    private static String providerVersion() {
        return "2.41.0";
    }

    @NonNull
    private static JSONArray toJsonArray(@NonNull List<?> values) {
        // Null elements become empty strings, so the JSON array always has the same length as the
        // input list.
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value != null ? value.toString() : "");
        }
        return array;
    }

    /**
     * Sends adQualityAnalyzed with the shared ad-level fields, optional session id, result name
     * and gate telemetry.
     */
    public static void trackAnalyzed(
            @Nullable AdAnalyzedInfo adInfo,
            @Nullable Yodo1Mas.AdType adType,
            @NonNull String advertCode,
            long gateWaitMs,
            @Nullable String adNetworkUnitId,
            @Nullable String adSessionId
    ) {
        try {
            JSONObject properties = commonAdLevelProperties(adInfo, adType, advertCode, adNetworkUnitId);
            appendAdSessionIdIfPresent(properties, adSessionId);
            AHAdAnalyzedResult analyzedResult = adInfo != null ? adInfo.getAnalyzedResult() : null;
            // org.json's put removes the key when the value is null, so a missing adInfo or result
            // leaves analyzedResult out of the event rather than sending a JSON null.
            properties.put("analyzedResult", analyzedResult != null ? analyzedResult.name() : null);
            appendGateTelemetry(properties, gateWaitMs);
            Yodo1MasDataAnalytics.trackEvent("adQualityAnalyzed", properties);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends adQualityBlocked with the shared ad-level fields plus the incident's block and report
     * reasons and its reload flag.
     */
    public static void trackBlocked(
            @Nullable AdIncidentInfo adIncident,
            @Nullable Yodo1Mas.AdType adType,
            @NonNull String advertCode,
            long gateWaitMs,
            @Nullable String adNetworkUnitId,
            @Nullable String adSessionId
    ) {
        try {
            JSONObject properties = commonAdLevelProperties(adIncident, adType, advertCode, adNetworkUnitId);
            appendAdSessionIdIfPresent(properties, adSessionId);

            // A null incident or a null reasons array both become an empty list, so blockReasons
            // and reportReasons are always written, as [] in those cases.
            List<?> blockReasons = (adIncident != null && adIncident.getBlockReasons() != null)
                    ? Arrays.asList(adIncident.getBlockReasons())
                    : Collections.emptyList();
            List<?> reportReasons = (adIncident != null && adIncident.getReportReasons() != null)
                    ? Arrays.asList(adIncident.getReportReasons())
                    : Collections.emptyList();

            properties.put("blockReasons", toJsonArray(blockReasons));
            properties.put("reportReasons", toJsonArray(reportReasons));
            // Reported as false when there is no incident.
            properties.put("shouldLoadNewAd", adIncident != null && adIncident.getShouldLoadNewAd());
            appendGateTelemetry(properties, gateWaitMs);
            Yodo1MasDataAnalytics.trackEvent("adQualityBlocked", properties);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the ad-level events, this one carries no ad fields and no gate telemetry, only the
     * init outcome and provider identity.
     */
    public static void trackInit(
            @NonNull String result,
            long duration,
            boolean debug,
            int errorCode,
            @NonNull String errorMessage,
            @NonNull String apiKeySource
    ) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("result", result);
            properties.put("duration", duration);
            properties.put("apiKeySource", apiKeySource);
            properties.put("debug", debug);
            properties.put("errorCode", errorCode);
            // The message is capped by UTF-8 byte length, not by character count.
            properties.put("errorMessage", truncate(errorMessage, 255));

            properties.put("adQualityProvider", providerName());
            properties.put("adQualityProviderVersion", providerVersion());
            Yodo1MasDataAnalytics.trackEvent("adQualityInit", properties);
        } catch (Exception ignored) {
        }
    }

    /**
     * Built by hand because a timeout has no SDK info object; adNetworkName is sent empty and no
     * adCreativeId key is added.
     */
    public static void trackTimeout(
            @Nullable Yodo1Mas.AdType adType,
            @NonNull String advertCode,
            @NonNull String adMediationUnitId,
            @Nullable String adNetworkUnitId,
            @Nullable String adSessionId,
            long gateWaitMs
    ) {
        try {
            JSONObject properties = new JSONObject();
            if (adType != null) {
                properties.put("adType", adType.getName());
            }
            properties.put("adMediation", mediationForAdvertCode(advertCode));
            // adMediationUnitId comes from the caller here, whereas the other ad events take it
            // from the SDK info object.
            properties.put("adMediationUnitId", nonNull(adMediationUnitId));
            properties.put("adNetworkName", "");
            properties.put("adNetworkUnitId", nonNull(adNetworkUnitId));
            appendAdSessionIdIfPresent(properties, adSessionId);
            properties.put("adQualityProvider", providerName());
            properties.put("adQualityProviderVersion", providerVersion());
            appendGateTelemetry(properties, gateWaitMs);
            Yodo1MasDataAnalytics.trackEvent("adQualityTimeout", properties);
        } catch (Exception ignored) {
        }
    }

    @NonNull
    private static String truncate(@NonNull String value, int maxBytes) {
        // Example: a 100-character ASCII message encodes to 100 bytes and is returned unchanged; a
        // 300-character one is cut to its first 255 bytes, which is 255 characters.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= maxBytes) {
            return value;
        }
        return new String(bytes, 0, maxBytes, StandardCharsets.UTF_8);
    }
}
