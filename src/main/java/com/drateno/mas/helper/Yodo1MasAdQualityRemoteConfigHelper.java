/*
 * Obtains the ad quality API key for an app key. It answers from a cached server response when one
 * yields a key and keeps that cache fresh with a network request. init parses the JSON stored in
 * the helper's SharedPreferences. If that gives a key, the listener gets it at once as
 * remoteCache, and a request without a listener only refreshes the cache. Otherwise the listener
 * waits for the request and gets remoteFetch or none. Every parse, cached or fetched, overwrites
 * the last* fields. Listener calls are always posted to the main thread.
 */
package com.drateno.mas.helper;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告质量远程配置的请求逻辑。
 * 仅从首条 {@code policies[0].policy_key} 取 Ad Quality API Key。
 */
public class Yodo1MasAdQualityRemoteConfigHelper {
    private static final String TAG = "[Yodo1MasAdQualityRemoteConfigHelper]";

    private static final String KEY_AD_QUALITY_REMOTE_CONFIG_JSON = "DRATENO_AD_QUALITY_REMOTE_CONFIG_JSON";

    @Nullable
    private String lastAdQualityApiKey;
    @Nullable
    private String lastPolicyName;
    @Nullable
    private String lastMatchedRuleId;
    private long lastTimestamp;
    @Nullable
    private String lastRawResponseJson;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread the
     * network callback uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Source tags passed to the listener: none accompanies every error, remoteCache means the key
     * came from stored JSON, and remoteFetch means it came from a fresh response.
     */
    public static final String API_KEY_SOURCE_NONE = "none";
    public static final String API_KEY_SOURCE_REMOTE_CACHE = "remoteCache";
    public static final String API_KEY_SOURCE_REMOTE_FETCH = "remoteFetch";

    public interface AdQualityRemoteConfigListener {
        void onCompleted(@Nullable String apiKey, @Nullable String errorMessage, @NonNull String apiKeySource);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static Yodo1MasAdQualityRemoteConfigHelper instance;

    public static Yodo1MasAdQualityRemoteConfigHelper getInstance() {
        if (instance == null) {
            synchronized (Yodo1MasAdQualityRemoteConfigHelper.class) {
                if (instance == null) {
                    instance = new Yodo1MasAdQualityRemoteConfigHelper();
                }
            }
        }
        return instance;
    }

    public void init(@NonNull Application application, @NonNull String appKey, @NonNull AdQualityRemoteConfigListener listener) {
        // A null or empty appKey fails at once without reading the cache or touching the network.
        if (TextUtils.isEmpty(appKey)) {
            dispatchCompleted(listener, null, "empty appKey", API_KEY_SOURCE_NONE);
            return;
        }
        String cachedRaw = readCache(application);
        String cachedKey = extractAdQualityApiKeyFromResponse(cachedRaw);
        if (!TextUtils.isEmpty(cachedKey)) {
            dispatchCompleted(listener, cachedKey, null, API_KEY_SOURCE_REMOTE_CACHE);
            // With a null listener, the refresh reports nothing, apart from a log on network
            // error. It only replaces the cache when the reply contains a key.
            postAdQualityRequest(application, appKey, null);
            return;
        }
        // The guard makes the caller's listener fire at most once, even if the network layer calls
        // back more than once.
        final AtomicBoolean completed = new AtomicBoolean(false);
        postAdQualityRequest(application, appKey, new AdQualityRemoteConfigListener() {
            @Override
            public void onCompleted(@Nullable String apiKey, @Nullable String errorMessage, @NonNull String apiKeySource) {
                if (!completed.compareAndSet(false, true)) {
                    return;
                }
                dispatchCompleted(listener, apiKey, errorMessage, apiKeySource);
            }
        });
    }

    private void dispatchCompleted(@NonNull AdQualityRemoteConfigListener listener, @Nullable String adQualityApiKey, @Nullable String message, @NonNull String apiKeySource) {
        mainHandler.post(() -> listener.onCompleted(adQualityApiKey, message, apiKeySource));
    }

    private void postAdQualityRequest(@NonNull Application application, @NonNull String appKey, @Nullable AdQualityRemoteConfigListener listener) {
        String url = Yodo1MasNetwork.buildAdQualityUrl(appKey);
        String sdkVersion = resolveSdkVersion(application);
        JSONObject body;
        try {
            body = new JSONObject();
            // The request body carries only sdk_version and app_version; the app key travels in
            // the URL.
            body.put("sdk_version", sdkVersion);
            body.put("app_version", Yodo1MasUtils.getAppVersion(application));
        } catch (Exception e) {
            if (listener != null) {
                dispatchCompleted(listener, null, e.getMessage() != null ? e.getMessage() : "json error", API_KEY_SOURCE_NONE);
            }
            return;
        }
        String payload = body.toString();
        Yodo1MasNetwork.getInstance().POST(url, payload, null, new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String json, int statusCode, String statusMessage) {
                if (TextUtils.isEmpty(json)) {
                    if (listener != null) {
                        dispatchCompleted(listener, null, "empty response", API_KEY_SOURCE_NONE);
                    }
                    return;
                }
                String adQualityApiKey = extractAdQualityApiKeyFromResponse(json);
                // Only replies with a non-empty key are cached, so an empty or keyless reply keeps
                // the previously stored JSON.
                if (!TextUtils.isEmpty(adQualityApiKey)) {
                    saveCache(application, json);
                }
                if (listener != null) {
                    if (!TextUtils.isEmpty(adQualityApiKey)) {
                        dispatchCompleted(listener, adQualityApiKey, null, API_KEY_SOURCE_REMOTE_FETCH);
                    } else {
                        dispatchCompleted(listener, null, "missing policy_key field", API_KEY_SOURCE_NONE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // A null exception or message falls back to a fixed text.
                String err = e != null && e.getMessage() != null ? e.getMessage() : "network error";
                Yodo1MasLog.d(TAG, "ad_quality request error: " + err);
                if (listener != null) {
                    dispatchCompleted(listener, null, err, API_KEY_SOURCE_NONE);
                }
            }
        });
    }

    /**
     * 从接口 JSON 读取 {@code matched_rule_id}、{@code timestamp}、{@code policies[0].policy_key}。
     */
    @Nullable
    private synchronized String extractAdQualityApiKeyFromResponse(@Nullable String json) {
        // The raw input is recorded even when it is empty or invalid, and it survives the catch
        // below.
        lastRawResponseJson = json;
        lastMatchedRuleId = null;
        lastTimestamp = 0L;
        lastAdQualityApiKey = null;
        lastPolicyName = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("matched_rule_id")) {
                String rid = root.optString("matched_rule_id", "");
                lastMatchedRuleId = TextUtils.isEmpty(rid) ? null : rid;
            }
            if (root.has("timestamp")) {
                lastTimestamp = root.optLong("timestamp", 0L);
            }
            // If policies is missing or an empty array, this returns null while keeping the rule
            // id and timestamp already read. For example,
            // {"matched_rule_id":"r1","timestamp":5,"policies":[]} leaves lastMatchedRuleId r1 and
            // lastTimestamp 5.
            JSONArray policies = root.has("policies") ? root.getJSONArray("policies") : null;
            if (policies == null || policies.length() == 0) {
                return null;
            }
            JSONObject first = policies.getJSONObject(0);
            // If the first policy lacks policy_key, the result is null even when a later policy
            // has one.
            if (!first.has("policy_key")) {
                return null;
            }
            String key = first.optString("policy_key", "");
            // An empty policy_key counts as missing, so the method returns null. For example,
            // [{"policy_key":"k","policy_name":"p"}] returns k with lastPolicyName p.
            lastAdQualityApiKey = TextUtils.isEmpty(key) ? null : key;
            if (first.has("policy_name")) {
                String pn = first.optString("policy_name", "");
                lastPolicyName = TextUtils.isEmpty(pn) ? null : pn;
            }
            return lastAdQualityApiKey;
        } catch (Exception e) {
            lastAdQualityApiKey = null;
            lastPolicyName = null;
            lastMatchedRuleId = null;
            lastTimestamp = 0L;
            return null;
        }
    }

    @Nullable
    private static String readCache(@NonNull Application application) {
        // Returns null when nothing has been cached yet, which the parser treats as no key.
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getString(KEY_AD_QUALITY_REMOTE_CONFIG_JSON, null);
    }

    private static void saveCache(@NonNull Application application, @NonNull String json) {
        SharedPreferences sp = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // apply writes to disk asynchronously, so the call does not block the network callback
        // thread.
        sp.edit().putString(KEY_AD_QUALITY_REMOTE_CONFIG_JSON, json).apply();
    }

    private static String resolveSdkVersion(@NonNull Application application) {
        // The manifest meta-data value takes precedence. When it is missing or empty, the SDK's
        // own version is used.
        String sdkVersion = Yodo1MasUtils.getMetaData(application, "MAS_SDK_VERSION_NAME", "");
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = Yodo1MasUtils.getSdkVersion();
        }
        return sdkVersion;
    }
}
