/*
 * Connects a Unity game to the ad SDK on Android. Calls from the Unity side arrive as static
 * methods, and each ad call carries a JSON config string that is parsed into a small per-format
 * config object. Most ad calls post their work to the UI thread with runOnUiThread. Results go
 * back through sendMessage, which wraps each payload in a JSON envelope with a flag and a data
 * field and delivers it to the game object and method that initMas stored. Banner and native views
 * live in static maps keyed by indexId, so later show, hide and destroy calls reach the same view,
 * while app-open, rewarded and interstitial ads use shared getInstance() objects. initMas must run
 * first: until it stores the callback target, every flagged sendMessage call returns without
 * sending.
 */
package com.drateno.mas;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.internal.f;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdRevenueListener;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdRevenueListener;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdRevenueListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdRevenueListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;
import com.drateno.mas.privacy.ump.OnUmpCompletedListener;
import com.drateno.mas.privacy.ump.Yodo1MasUmpError;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.mas.reward.Yodo1MasRewardAdRevenueListener;
import com.drateno.mas.utils.Yodo1MasBannerUtil;
import com.drateno.mas.utils.Yodo1MasNativeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and all state is process-wide. The callback target, the two view maps and
 * the listeners set on the ad singletons are shared by every caller.
 */
public class UnityYodo1Mas {

    // MARK: - Constants

    private static final String TAG = "[UnityYodo1Mas]";

    /**
     * Unity target for every event. Listeners read these fields when their callbacks fire, not
     * when they are registered, so calling initMas again sends events from already registered ad
     * listeners to the new target. Both fields stay null until initMas runs, and sendMessage drops
     * messages while either one is empty.
     */
    private static String gameObject, methodName;

    /**
     * Written as "flag" in every envelope so the Unity side knows how to read "data". The values
     * mark an init result, an ad event, an app foreground event and a UMP completion.
     */
    private static final int FLAG_INITIALIZE = 0;
    private static final int FLAG_AD_EVENT = 1;
    private static final int FLAG_APP_EVENT = 2;
    private static final int FLAG_UMP_EVENT = 3;

    /**
     * Written as "success" in the init payload built by convertToInitJsonString. Failure is 0 and
     * success is 1.
     */
    private static final int EVENT_INITIALIZE_FAILURE = 0;
    private static final int EVENT_INITIALIZE_SUCCESS = 1;

    // Keys as constants
    private static final String KEY_AD_SIZE = "adSize";
    /**
     * JSON keys shared by the config parsers. KEY_INDEX_ID is also added to banner and native
     * event JSON, so Unity can tell which view an event came from.
     */
    private static final String KEY_AD_POSITION = "adPosition";
    private static final String KEY_CUSTOM_AD_POSITION_X = "customAdPositionX";
    private static final String KEY_CUSTOM_AD_POSITION_Y = "customAdPositionY";
    private static final String KEY_AD_PLACEMENT = "adPlacement";
    private static final String KEY_CUSTOM_DATA = "customData";
    private static final String KEY_INDEX_ID = "indexId";
    private static final String KEY_PAY_REVENUE_EVENT_COUNT = "payRevenueEventCount";
    private static final String KEY_AUTO_DELAY_IF_LOAD_FAIL = "autoDelayIfLoadFail";

    // Default values
    private static final int DEFAULT_AD_POSITION = 34;
    /**
     * Zero for both custom coordinates means "use adPosition". The load and show paths only take
     * the custom branch when at least one coordinate is above zero.
     */
    private static final int DEFAULT_CUSTOM_POSITION = 0;
    /**
     * Revenue listeners are registered only when a config asks for a count above zero, so with
     * this default no revenue events are sent.
     */
    private static final int DEFAULT_PAY_REVENUE_COUNT = 0;
    /**
     * Used when a banner or native config has no indexId key. Calls that omit it all share one
     * view per format under this key.
     */
    private static final String DEFAULT_INDEX_ID = "default";
    private static final boolean DEFAULT_AUTO_DELAY = false;

    // MARK: - Caches

    static HashMap<String, Yodo1MasNativeAdView> nativeViews = new HashMap<>();
    /**
     * View caches keyed by indexId. A view is added on its first load and removed on destroy, and
     * hide leaves it in place. The code that adds, reads and removes entries in load, show, hide
     * and destroy runs inside runOnUiThread lambdas.
     */
    static HashMap<String, Yodo1MasBannerAdView> bannerViews = new HashMap<>();

    // MARK: - Lifecycle Listener

    private static final Yodo1Mas.AppStatusListener appStatusListener = new Yodo1Mas.AppStatusListener() {
        @Override
        public void onApplicationEnterForeground() {
            Yodo1MasLog.v(TAG, "appStatusListener onApplicationEnterForeground");

            // The overridden callback is the foreground one, and it always reports status 1.
            // convertToAppJsonString maps false to 2, but this is its only caller and it passes
            // true.
            String json = convertToAppJsonString(true);
            sendMessage(FLAG_APP_EVENT, gameObject, methodName, json);
        }
    };

    // MARK: - Internal Configuration Classes

    public static class BannerAdConfig {
        /**
         * Kept when the config has no adSize, or when adSize matches none of the sizes compared in
         * parseAdConfig.
         */
        public Yodo1MasBannerAdSize adSize = Yodo1MasBannerAdSize.Banner;
        public int adPosition = DEFAULT_AD_POSITION;
        /**
         * Both custom coordinates start at zero, so a config without them uses the preset
         * adPosition.
         */
        public int customAdPositionX = DEFAULT_CUSTOM_POSITION, customAdPositionY = DEFAULT_CUSTOM_POSITION;
        public String adPlacement = null;
        public String customData = null;
        /**
         * Null only until parseAdConfig succeeds. A successful parse always sets it, either from
         * the config or from DEFAULT_INDEX_ID.
         */
        public String indexId = null;
        public int payRevenueEventCount = DEFAULT_PAY_REVENUE_COUNT;

        /**
         * Overwrites only the fields whose keys are present, and leaves the defaults otherwise.
         * Any exception returns false after printing the stack trace, and every caller then drops
         * the request. That covers malformed JSON, a top-level value that is not an object, or a
         * value that Gson cannot convert, such as a JSON null read with getAsString. Fields
         * assigned before the failing key are lost with the discarded object.
         */
        public boolean parseAdConfig(String configMessage) {
            try {
                JsonObject jsonObject = JsonParser.parseString(configMessage).getAsJsonObject();
                Map<String, JsonElement> members = jsonObject.asMap();
                if (members.containsKey(KEY_AD_SIZE)) {
                    int tempAdSize = jsonObject.get(KEY_AD_SIZE).getAsInt();
                    // Compares the raw integer with each size's getValue() in turn. A match
                    // selects that size, and any other integer falls back to Banner. For example,
                    // a value equal to LargeBanner.getValue() gives LargeBanner, and an integer no
                    // size returns gives Banner.
                    adSize = (tempAdSize == Yodo1MasBannerAdSize.Banner.getValue()) ? Yodo1MasBannerAdSize.Banner :
                            (tempAdSize == Yodo1MasBannerAdSize.LargeBanner.getValue()) ? Yodo1MasBannerAdSize.LargeBanner :
                                    (tempAdSize == Yodo1MasBannerAdSize.IABMediumRectangle.getValue()) ? Yodo1MasBannerAdSize.IABMediumRectangle :
                                            (tempAdSize == Yodo1MasBannerAdSize.SmartBanner.getValue()) ? Yodo1MasBannerAdSize.SmartBanner :
                                                    (tempAdSize == Yodo1MasBannerAdSize.AdaptiveBanner.getValue()) ? Yodo1MasBannerAdSize.AdaptiveBanner : Yodo1MasBannerAdSize.Banner;
                }

                // adPosition goes to Yodo1MasBannerUtil.addBannerView unchanged. It is only used
                // when neither custom coordinate is above zero.
                if (members.containsKey(KEY_AD_POSITION)) {
                    adPosition = jsonObject.get(KEY_AD_POSITION).getAsInt();
                }
                if (members.containsKey(KEY_CUSTOM_AD_POSITION_X)) {
                    customAdPositionX = jsonObject.get(KEY_CUSTOM_AD_POSITION_X).getAsInt();
                }
                if (members.containsKey(KEY_CUSTOM_AD_POSITION_Y)) {
                    customAdPositionY = jsonObject.get(KEY_CUSTOM_AD_POSITION_Y).getAsInt();
                }
                if (members.containsKey(KEY_AD_PLACEMENT)) {
                    adPlacement = jsonObject.get(KEY_AD_PLACEMENT).getAsString();
                }
                if (members.containsKey(KEY_CUSTOM_DATA)) {
                    customData = jsonObject.get(KEY_CUSTOM_DATA).getAsString();
                }
                // Falls back to DEFAULT_INDEX_ID when the key is missing, so lookups in
                // bannerViews always get a non-null key after a successful parse.
                if (members.containsKey(KEY_INDEX_ID)) {
                    indexId = jsonObject.get(KEY_INDEX_ID).getAsString();
                } else {
                    indexId = DEFAULT_INDEX_ID;
                }
                // Only its sign is checked in this class. A load registers the revenue listener
                // when the value is above zero, and the size of the number is never used.
                if (members.containsKey(KEY_PAY_REVENUE_EVENT_COUNT)) {
                    payRevenueEventCount = jsonObject.get(KEY_PAY_REVENUE_EVENT_COUNT).getAsInt();
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * This class reads only indexId, adPlacement, customData, backgroundColor and
     * payRevenueEventCount itself. The position, offset, x, y, width and height fields reach
     * Yodo1MasNativeUtil.addNativeView as part of the whole config object.
     */
    public static class NativeAdConfig {
        public int position = 0;
        public int offsetX = 0, offsetY = 0;
        public int x = 0, y = 0;
        public int width = 0, height = 0;
        public String adPlacement = null;
        public String customData = null;
        public String indexId = null;
        public String backgroundColor = null;
        public int payRevenueEventCount = DEFAULT_PAY_REVENUE_COUNT;

        public boolean parseAdConfig(String configMessage) {
            try {
                JsonObject jsonObject = JsonParser.parseString(configMessage).getAsJsonObject();
                Map<String, JsonElement> members = jsonObject.asMap();
                // These geometry keys are literal strings, unlike the shared KEY_ constants used
                // for the fields common to every format.
                if (members.containsKey("position")) {
                    position = jsonObject.get("position").getAsInt();
                }
                if (members.containsKey("offsetX")) {
                    offsetX = jsonObject.get("offsetX").getAsInt();
                }
                if (members.containsKey("offsetY")) {
                    offsetY = jsonObject.get("offsetY").getAsInt();
                }
                if (members.containsKey("x")) {
                    x = jsonObject.get("x").getAsInt();
                }
                if (members.containsKey("y")) {
                    y = jsonObject.get("y").getAsInt();
                }
                if (members.containsKey("width")) {
                    width = jsonObject.get("width").getAsInt();
                }
                if (members.containsKey("height")) {
                    height = jsonObject.get("height").getAsInt();
                }
                if (members.containsKey(KEY_AD_PLACEMENT)) {
                    adPlacement = jsonObject.get(KEY_AD_PLACEMENT).getAsString();
                }
                if (members.containsKey(KEY_CUSTOM_DATA)) {
                    customData = jsonObject.get(KEY_CUSTOM_DATA).getAsString();
                }
                // Same defaulting as the banner config, so native views without an indexId share
                // the DEFAULT_INDEX_ID entry in nativeViews.
                if (members.containsKey(KEY_INDEX_ID)) {
                    indexId = jsonObject.get(KEY_INDEX_ID).getAsString();
                } else {
                    indexId = DEFAULT_INDEX_ID;
                }
                // Stored as the raw string and handed to setAdBackgroundColor unchanged. It is not
                // run through Color.parseColor here, unlike the privacy dialog colours.
                if (members.containsKey("backgroundColor")) {
                    backgroundColor = jsonObject.get("backgroundColor").getAsString();
                }
                if (members.containsKey(KEY_PAY_REVENUE_EVENT_COUNT)) {
                    payRevenueEventCount = jsonObject.get(KEY_PAY_REVENUE_EVENT_COUNT).getAsInt();
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Has no indexId or layout fields, because app-open ads go through one shared instance.
     * autoDelayIfLoadFail is copied onto that instance just before loadAd.
     */
    public static class AppOpenAdConfig {
        public String adPlacement = null;
        public String customData = null;
        public int payRevenueEventCount = DEFAULT_PAY_REVENUE_COUNT;
        public boolean autoDelayIfLoadFail = DEFAULT_AUTO_DELAY;

        public boolean parseAdConfig(String configMessage) {
            try {
                JsonObject jsonObject = JsonParser.parseString(configMessage).getAsJsonObject();
                Map<String, JsonElement> members = jsonObject.asMap();
                if (members.containsKey(KEY_AD_PLACEMENT)) {
                    adPlacement = jsonObject.get(KEY_AD_PLACEMENT).getAsString();
                }
                if (members.containsKey(KEY_CUSTOM_DATA)) {
                    customData = jsonObject.get(KEY_CUSTOM_DATA).getAsString();
                }
                // getAsBoolean on a non-boolean value may throw. That makes the whole parse return
                // false, and the load is skipped.
                if (members.containsKey(KEY_AUTO_DELAY_IF_LOAD_FAIL)) {
                    autoDelayIfLoadFail = jsonObject.get(KEY_AUTO_DELAY_IF_LOAD_FAIL).getAsBoolean();
                }
                if (members.containsKey(KEY_PAY_REVENUE_EVENT_COUNT)) {
                    payRevenueEventCount = jsonObject.get(KEY_PAY_REVENUE_EVENT_COUNT).getAsInt();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Same keys and defaults as AppOpenAdConfig, used for the shared interstitial instance.
     */
    public static class InterstitialAdConfig {
        public String adPlacement = null;
        public String customData = null;
        public int payRevenueEventCount = DEFAULT_PAY_REVENUE_COUNT;
        public boolean autoDelayIfLoadFail = DEFAULT_AUTO_DELAY;

        public boolean parseAdConfig(String configMessage) {
            try {
                JsonObject jsonObject = JsonParser.parseString(configMessage).getAsJsonObject();
                Map<String, JsonElement> members = jsonObject.asMap();
                if (members.containsKey(KEY_AD_PLACEMENT)) {
                    adPlacement = jsonObject.get(KEY_AD_PLACEMENT).getAsString();
                }
                if (members.containsKey(KEY_CUSTOM_DATA)) {
                    customData = jsonObject.get(KEY_CUSTOM_DATA).getAsString();
                }
                if (members.containsKey(KEY_AUTO_DELAY_IF_LOAD_FAIL)) {
                    autoDelayIfLoadFail = jsonObject.get(KEY_AUTO_DELAY_IF_LOAD_FAIL).getAsBoolean();
                }
                if (members.containsKey(KEY_PAY_REVENUE_EVENT_COUNT)) {
                    payRevenueEventCount = jsonObject.get(KEY_PAY_REVENUE_EVENT_COUNT).getAsInt();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Same keys and defaults as AppOpenAdConfig, used for the shared rewarded instance.
     */
    public static class RewardAdConfig {
        public String adPlacement = null;
        public String customData = null;
        public int payRevenueEventCount = DEFAULT_PAY_REVENUE_COUNT;
        public boolean autoDelayIfLoadFail = DEFAULT_AUTO_DELAY;

        public boolean parseAdConfig(String configMessage) {
            try {
                JsonObject jsonObject = JsonParser.parseString(configMessage).getAsJsonObject();
                Map<String, JsonElement> members = jsonObject.asMap();
                if (members.containsKey(KEY_AD_PLACEMENT)) {
                    adPlacement = jsonObject.get(KEY_AD_PLACEMENT).getAsString();
                }
                if (members.containsKey(KEY_CUSTOM_DATA)) {
                    customData = jsonObject.get(KEY_CUSTOM_DATA).getAsString();
                }
                if (members.containsKey(KEY_AUTO_DELAY_IF_LOAD_FAIL)) {
                    autoDelayIfLoadFail = jsonObject.get(KEY_AUTO_DELAY_IF_LOAD_FAIL).getAsBoolean();
                }
                if (members.containsKey(KEY_PAY_REVENUE_EVENT_COUNT)) {
                    payRevenueEventCount = jsonObject.get(KEY_PAY_REVENUE_EVENT_COUNT).getAsInt();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    // MARK: - MAS Methods

    public static void initMas(@NonNull Activity activity, @NonNull String appKey, @NonNull String gameObjectName, @NonNull String callbackMethod) {
        // The target is stored before the listeners are registered, so the foreground listener set
        // next already has somewhere to send.
        gameObject = gameObjectName;
        methodName = callbackMethod;

        // Registered before initMas is called, so foreground events can be forwarded regardless of
        // whether initialisation has finished.
        Yodo1Mas.getInstance().setAppStatusListener(appStatusListener);
        Yodo1Mas.getInstance().initMas(activity, appKey, new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful(Yodo1MasSdkConfiguration configuration) {
                // Uses the captured parameters rather than the static fields, so the init result
                // goes to the target passed in this call. The configuration is nested as a JSON
                // string.
                sendMessage(FLAG_INITIALIZE, gameObjectName, callbackMethod, convertToInitJsonString(EVENT_INITIALIZE_SUCCESS, null, configuration));
            }

            @Override
            public void onMasInitSuccessful() {}

            @Override
            public void onMasInitFailed(@NonNull Yodo1MasError error) {
                // The failure payload has success 0 and the error's JSON nested as a string, with
                // no configuration.
                sendMessage(FLAG_INITIALIZE, gameObjectName, callbackMethod, convertToInitJsonString(EVENT_INITIALIZE_FAILURE, error, null));
            }
        });
    }

    /**
     * Reads optional keys, sets only the present ones on a Yodo1MasAdBuildConfig.Builder, and
     * hands the result to the SDK. An exception anywhere outside the nested extra parse skips the
     * build, so one bad value drops the whole config. The exception is passed to f.c with a
     * message and TAG.
     */
    public static void setAdBuildConfig(@NonNull Activity activity, String adBuildConfig) {
        try {
            JsonObject jsonObject = JsonParser.parseString(adBuildConfig).getAsJsonObject();
            Map<String, JsonElement> members = jsonObject.asMap();
            Boolean enableUserPrivacyDialog = null;
            String privacyPolicyUrl = null;
            String userAgreementUrl = null;
            Yodo1MasUserPrivacyConfig userPrivacyConfig = null;
            // privacyPolicyUrl, userAgreementUrl and userPrivacyConfig are read only when
            // enableUserPrivacyDialog is present. Without that key they are ignored even if
            // supplied.
            if (members.containsKey("enableUserPrivacyDialog")) {
                enableUserPrivacyDialog = jsonObject.get("enableUserPrivacyDialog").getAsBoolean();
                if (members.containsKey("privacyPolicyUrl")) privacyPolicyUrl = jsonObject.get("privacyPolicyUrl").getAsString();
                if (members.containsKey("userAgreementUrl")) userAgreementUrl = jsonObject.get("userAgreementUrl").getAsString();
                if (members.containsKey("userPrivacyConfig")) {
                    // userPrivacyConfig is expected as a string holding JSON, not as a nested
                    // object. getAsString on a JSON object throws, which aborts the whole build
                    // config.
                    String userPrivacyConfigM = jsonObject.get("userPrivacyConfig").getAsString();
                    userPrivacyConfig = getAgePopBuildConfig(userPrivacyConfigM);
                }
            }
            Yodo1MasAdBuildConfig.UMPState enableUserMessageingPlatform = null;
            if (members.containsKey("enableUserMessageingPlatform")) {
                // Matches the enum names exactly, since TextUtils.equals is case-sensitive. For
                // example, "ENABLE" gives ENABLE, while "enable" or any other string gives
                // NOT_SET. A missing key leaves null, so the builder setter is never called.
                String stateStr = jsonObject.get("enableUserMessageingPlatform").getAsString();
                if (TextUtils.equals(stateStr, Yodo1MasAdBuildConfig.UMPState.ENABLE.name())) {
                    enableUserMessageingPlatform = Yodo1MasAdBuildConfig.UMPState.ENABLE;
                } else if (TextUtils.equals(stateStr, Yodo1MasAdBuildConfig.UMPState.DISABLE.name())) {
                    enableUserMessageingPlatform = Yodo1MasAdBuildConfig.UMPState.DISABLE;
                } else {
                    enableUserMessageingPlatform = Yodo1MasAdBuildConfig.UMPState.NOT_SET;
                }
            }
            // Parse the "extra" object into a map
            HashMap<String, Object> extraMap = null;
            // extra is used only when it is a JSON object. Arrays, primitives and JSON null are
            // skipped without error.
            if (members.containsKey("extra")) {
                JsonElement extraElement = jsonObject.get("extra");
                if (extraElement != null && !(extraElement instanceof JsonNull) && extraElement instanceof JsonObject) {
                    try {
                        // Gson's default handling of Object values turns nested numbers into
                        // Double and nested objects into maps. Code reading extraMap should expect
                        // those types.
                        Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
                        // Tree reader positioned on the extra element
                        JsonTreeReader treeReader = new JsonTreeReader(extraElement);
                        // Failures here are caught locally and only logged, so a bad extra drops
                        // just the extra map and the rest of the config is still built. An empty
                        // object counts as absent.
                        HashMap<String, Object> parsedMap = (HashMap<String, Object>) new Gson().fromJson(treeReader, TypeToken.get(type));
                        if (parsedMap != null && !parsedMap.isEmpty()) {
                            extraMap = parsedMap;
                        }
                    } catch (Exception e) {
                        Yodo1MasLog.d(TAG, "setAdBuildConfig extra parse error: " + e.getMessage());
                    }
                }
            }

            // Each builder setter is called only for a value that was actually supplied, so
            // anything missing keeps the builder's own default.
            Yodo1MasAdBuildConfig.Builder builder = new Yodo1MasAdBuildConfig.Builder();
            if (enableUserPrivacyDialog != null) builder.enableUserPrivacyDialog(enableUserPrivacyDialog);
            // An empty URL string counts as absent.
            if (!TextUtils.isEmpty(userAgreementUrl)) builder.userAgreementUrl(userAgreementUrl);
            if (!TextUtils.isEmpty(privacyPolicyUrl)) builder.privacyPolicyUrl(privacyPolicyUrl);
            if (userPrivacyConfig != null) builder.userPrivacyConfig(userPrivacyConfig);
            if (enableUserMessageingPlatform != null) builder.enableUserMessageingPlatform(enableUserMessageingPlatform);

            if (extraMap != null) {
                builder.extra(extraMap); 
            }

            Yodo1MasAdBuildConfig adBuildConfig1 = builder.build();
            Yodo1Mas.getInstance().setAdBuildConfig(adBuildConfig1);
        } catch (Exception e) {
            f.c(e, "setAdBuildConfig error : ", TAG);
        }
    }

    /**
     * Turns the nested privacy-dialog JSON into a Yodo1MasUserPrivacyConfig. It returns null for
     * empty input or on any error. Colours go through Color.parseColor, which accepts forms like
     * "#RRGGBB", "#AARRGGBB" and named colours and throws on anything else. In that case the whole
     * privacy config becomes null, while setAdBuildConfig goes on without it.
     */
    private static Yodo1MasUserPrivacyConfig getAgePopBuildConfig(String userPrivacyConfigStr) {
        if (TextUtils.isEmpty(userPrivacyConfigStr)) return null;
        try {
            JsonObject jsonObject = JsonParser.parseString(userPrivacyConfigStr).getAsJsonObject();
            Map<String, JsonElement> members = jsonObject.asMap();
            String titleBackgroundColor = null;
            String titleTextColor = null;
            String contentBackgroundColor = null;
            String contentTextColor = null;
            String buttonBackgroundColor = null;
            String buttonTextColor = null;
            if (members.containsKey("titleBackgroundColor")) titleBackgroundColor = jsonObject.get("titleBackgroundColor").getAsString();
            if (members.containsKey("titleTextColor")) titleTextColor = jsonObject.get("titleTextColor").getAsString();
            if (members.containsKey("contentBackgroundColor")) contentBackgroundColor = jsonObject.get("contentBackgroundColor").getAsString();
            if (members.containsKey("contentTextColor")) contentTextColor = jsonObject.get("contentTextColor").getAsString();
            if (members.containsKey("buttonBackgroundColor")) buttonBackgroundColor = jsonObject.get("buttonBackgroundColor").getAsString();
            if (members.containsKey("buttonTextColor")) buttonTextColor = jsonObject.get("buttonTextColor").getAsString();

            Yodo1MasUserPrivacyConfig.Builder agePopBuildConfigBuilder = new Yodo1MasUserPrivacyConfig.Builder();
            // An empty colour string leaves that colour unset, so Color.parseColor is never called
            // on an empty value.
            if (!TextUtils.isEmpty(titleBackgroundColor)) agePopBuildConfigBuilder.titleBackgroundColor(Color.parseColor(titleBackgroundColor));
            if (!TextUtils.isEmpty(titleTextColor)) agePopBuildConfigBuilder.titleTextColor(Color.parseColor(titleTextColor));
            if (!TextUtils.isEmpty(contentBackgroundColor)) agePopBuildConfigBuilder.contentBackgroundColor(Color.parseColor(contentBackgroundColor));
            if (!TextUtils.isEmpty(contentTextColor)) agePopBuildConfigBuilder.contentTextColor(Color.parseColor(contentTextColor));
            if (!TextUtils.isEmpty(buttonBackgroundColor)) agePopBuildConfigBuilder.buttonBackgroundColor(Color.parseColor(buttonBackgroundColor));
            if (!TextUtils.isEmpty(buttonTextColor)) agePopBuildConfigBuilder.buttonTextColor(Color.parseColor(buttonTextColor));

            return agePopBuildConfigBuilder.build();
        } catch (Exception e) {
            f.c(e, "agePopBuildConfig error : ", TAG);
        }
        return null;
    }

    /**
     * The identity, consent and age methods from here on forward straight to the Yodo1Mas
     * singleton on the calling thread, without runOnUiThread.
     */
    public static void setUserIdentifier(String userId) {
        Yodo1Mas.getInstance().setUserIdentifier(userId);
    }

    public static String getUserIdentifier() {
        return Yodo1Mas.getInstance().getUserIdentifier();
    }

    public static void setPersonalizedState(boolean enable) {
        Yodo1Mas.getInstance().setPersonalizedState(enable);
    }

    public static void setGDPR(boolean gdpr) {
        Yodo1Mas.getInstance().setGDPR(gdpr);
    }

    public static void setCCPA(boolean ccpa) {
        Yodo1Mas.getInstance().setCCPA(ccpa);
    }

    public static void setCOPPA(boolean coppa) {
        Yodo1Mas.getInstance().setCOPPA(coppa);
    }

    public static boolean isGDPRUserConsent() {
        return Yodo1Mas.getInstance().isGDPRUserConsent();
    }

    public static boolean isCCPADoNotSell() {
        return Yodo1Mas.getInstance().isCCPADoNotSell();
    }

    public static boolean isCOPPAAgeRestricted() {
        return Yodo1Mas.getInstance().isCOPPAAgeRestricted();
    }

    /**
     * Posted to the UI thread because the debugger shows a screen. The call returns before it
     * appears.
     */
    public static void showDebugger(@NonNull Activity activity) {
        activity.runOnUiThread(() -> Yodo1Mas.getInstance().showDebugger(activity));
    }

    public static int getUserAge() {
        return Yodo1Mas.getInstance().getUserAge();
    }

    /**
     * The completion callback reports through the stored target with FLAG_UMP_EVENT. Like other
     * events, nothing is sent if initMas has not stored a target.
     */
    public static void showUmpForExistingUser(@NonNull Activity activity) {
        activity.runOnUiThread(() -> {
            Yodo1Mas.getInstance().showUmpForExistingUser(activity, new OnUmpCompletedListener() {
                @Override
                public void onCompleted(Yodo1MasUmpError umpError) {
                    // With no error the data is an empty JSON object. Otherwise it holds the
                    // error's JSON as a nested string.
                    String json = convertToShowUmpForExistingUserString(umpError);
                    sendMessage(FLAG_UMP_EVENT, gameObject, methodName, json);
                }
            });
        });
    }

    /**
     * Synchronous pass-through, not posted to the UI thread, so the caller gets the value
     * directly.
     */
    public static String getIABTCFString(@NonNull Activity activity, String key) {
        return Yodo1Mas.getInstance().getIABTCFString(activity, key);
    }

    public static void showPopupToReportAd(@NonNull Activity activity) {
        activity.runOnUiThread(() -> Yodo1Mas.getInstance().showPopupToReportAd(activity));
    }

    /**
     * The banner size helpers take the same integer size values that BannerAdConfig compares
     * against getValue(). They delegate to Yodo1MasBannerUtil with no mapping here.
     */
    public static int getBannerWidth(int adSize) {
        return Yodo1MasBannerUtil.getBannerWidth(adSize);
    }

    public static int getBannerHeight(int adSize) {
        return Yodo1MasBannerUtil.getBannerHeight(adSize);
    }

    public static float getBannerWidthInPixels(int adSize) {
        return Yodo1MasBannerUtil.getBannerWidthInPixels(adSize);
    }

    public static float getBannerHeightInPixels(int adSize) {
        return Yodo1MasBannerUtil.getBannerHeightInPixels(adSize);
    }

    // MARK: - App Open Ad

    public static boolean isAppOpenAdLoaded() {
        // Synchronous read of the shared instance. It is not posted, so it does not wait for
        // earlier posted loads.
        return Yodo1MasAppOpenAd.getInstance().isLoaded();
    }

    /**
     * Because the ad is a shared instance, each load replaces its ad listener, and events go
     * wherever gameObject and methodName point when they fire. A config that fails to parse
     * cancels the load without any event being sent.
     */
    public static void loadAppOpenAd(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            AppOpenAdConfig adConfig = new AppOpenAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasAppOpenAd appOpenAd = Yodo1MasAppOpenAd.getInstance();
            appOpenAd.setAdListener(new Yodo1MasAppOpenAdListener() {
                @Override
                public void onAppOpenAdLoaded(Yodo1MasAppOpenAd appOpenAd) {
                    // Callbacks map to fixed codes that are reused in every format in this class:
                    // loaded 1003, failed to load 1004, opened 1001, failed to open 1005, closed
                    // 1002, clicked 1007 and revenue 2002.
                    sendMessage(new Yodo1MasAdEvent(1003, Yodo1Mas.AdType.AppOpen), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd appOpenAd, @NonNull Yodo1MasError error) {
                    sendMessage(new Yodo1MasAdEvent(1004, Yodo1Mas.AdType.AppOpen, error), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onAppOpenAdOpened(Yodo1MasAppOpenAd appOpenAd) {
                    sendMessage(new Yodo1MasAdEvent(1001, Yodo1Mas.AdType.AppOpen), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd appOpenAd, @NonNull Yodo1MasError error) {
                    sendMessage(new Yodo1MasAdEvent(1005, Yodo1Mas.AdType.AppOpen, error), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onAppOpenAdClosed(Yodo1MasAppOpenAd appOpenAd) {
                    sendMessage(new Yodo1MasAdEvent(1002, Yodo1Mas.AdType.AppOpen), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onAppOpenAdClicked(Yodo1MasAppOpenAd appOpenAd) {
                    sendMessage(new Yodo1MasAdEvent(1007, Yodo1Mas.AdType.AppOpen), FLAG_AD_EVENT, gameObject, methodName);
                }
            });

            // The revenue listener is set only when payRevenueEventCount is above zero. A load
            // with count zero does not call setAdRevenueListener.
            if (adConfig.payRevenueEventCount > 0) {
                appOpenAd.setAdRevenueListener(new Yodo1MasAppOpenAdRevenueListener() {
                    @Override
                    public void onAppOpenAdPayRevenue(Yodo1MasAppOpenAd appOpenAd, Yodo1MasAdValue value) {
                        sendMessage(new Yodo1MasAdEvent(2002, Yodo1Mas.AdType.AppOpen, value), FLAG_AD_EVENT, gameObject, methodName);
                    }
                });
            }

            // Set before loadAd, so this load runs with the flag from this config.
            appOpenAd.autoDelayIfLoadFail = adConfig.autoDelayIfLoadFail;
            appOpenAd.loadAd(activity);
        });
    }

    /**
     * Only adPlacement and customData are taken from the config. A parse failure drops the show
     * silently.
     */
    public static void showAppOpenAd(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            AppOpenAdConfig adConfig = new AppOpenAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;
            Yodo1MasAppOpenAd.getInstance().showAd(activity, adConfig.adPlacement, adConfig.customData);
        });
    }

    /**
     * No config field is used, but the config is still parsed, and a parse failure cancels the
     * destroy.
     */
    public static void destroyAppOpenAd(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            AppOpenAdConfig adConfig = new AppOpenAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;
            Yodo1MasAppOpenAd.getInstance().destroy();
        });
    }

    // MARK: - Rewarded Ad

    public static boolean isRewardedAdLoadedV2() {
        return Yodo1MasRewardAd.getInstance().isLoaded();
    }

    /**
     * Same flow as loadAppOpenAd on the shared rewarded instance, plus an earned callback.
     */
    public static void loadRewardAdV2(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            RewardAdConfig adConfig = new RewardAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasRewardAd rewardedAd = Yodo1MasRewardAd.getInstance();
            rewardedAd.setAdListener(new Yodo1MasRewardAdListener() {
                @Override
                public void onRewardAdLoaded(Yodo1MasRewardAd rewardedAd) {
                    sendMessage(new Yodo1MasAdEvent(1003, Yodo1Mas.AdType.Reward), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onRewardAdFailedToLoad(Yodo1MasRewardAd rewardedAd, @NonNull Yodo1MasError error) {
                    sendMessage(new Yodo1MasAdEvent(1004, Yodo1Mas.AdType.Reward, error), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onRewardAdOpened(Yodo1MasRewardAd rewardedAd) {
                    sendMessage(new Yodo1MasAdEvent(1001, Yodo1Mas.AdType.Reward), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onRewardAdFailedToOpen(Yodo1MasRewardAd rewardedAd, @NonNull Yodo1MasError error) {
                    sendMessage(new Yodo1MasAdEvent(1005, Yodo1Mas.AdType.Reward, error), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onRewardAdEarned(Yodo1MasRewardAd rewardedAd) {
                    // The earned event is the only one with code 2001, and only the rewarded
                    // listener sends it.
                    sendMessage(new Yodo1MasAdEvent(2001, Yodo1Mas.AdType.Reward), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onRewardAdClosed(Yodo1MasRewardAd rewardedAd) {
                    sendMessage(new Yodo1MasAdEvent(1002, Yodo1Mas.AdType.Reward), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onRewardAdClicked(Yodo1MasRewardAd rewardedAd) {
                    sendMessage(new Yodo1MasAdEvent(1007, Yodo1Mas.AdType.Reward), FLAG_AD_EVENT, gameObject, methodName);
                }
            });

            if (adConfig.payRevenueEventCount > 0) {
                rewardedAd.setAdRevenueListener(new Yodo1MasRewardAdRevenueListener() {
                    @Override
                    public void onRewardAdPayRevenue(Yodo1MasRewardAd rewardedAd, Yodo1MasAdValue value) {
                        sendMessage(new Yodo1MasAdEvent(2002, Yodo1Mas.AdType.Reward, value), FLAG_AD_EVENT, gameObject, methodName);
                    }
                });
            }

            rewardedAd.autoDelayIfLoadFail = adConfig.autoDelayIfLoadFail;
            rewardedAd.loadAd(activity);
        });
    }

    /**
     * Shows with the placement and custom data from this config. An unparseable config skips the
     * call.
     */
    public static void showRewardAdV2(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            RewardAdConfig adConfig = new RewardAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;
            Yodo1MasRewardAd.getInstance().showAd(activity, adConfig.adPlacement, adConfig.customData);
        });
    }

    /**
     * As with app-open, the parsed config is unused apart from gating the destroy.
     */
    public static void destroyRewardAdV2(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            RewardAdConfig adConfig = new RewardAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;
            Yodo1MasRewardAd.getInstance().destroy();
        });
    }

    // MARK: - Interstitial Ad

    public static boolean isInterstitialAdLoadedV2() {
        return Yodo1MasInterstitialAd.getInstance().isLoaded();
    }

    /**
     * Same flow as loadAppOpenAd on the shared interstitial instance, with the same event codes.
     */
    public static void loadInterstitialAdV2(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            InterstitialAdConfig adConfig = new InterstitialAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasInterstitialAd interstitialAd = Yodo1MasInterstitialAd.getInstance();
            interstitialAd.setAdListener(new Yodo1MasInterstitialAdListener() {
                @Override
                public void onInterstitialAdLoaded(Yodo1MasInterstitialAd interstitialAd) {
                    sendMessage(new Yodo1MasAdEvent(1003, Yodo1Mas.AdType.Interstitial), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd interstitialAd, @NonNull Yodo1MasError error) {
                    sendMessage(new Yodo1MasAdEvent(1004, Yodo1Mas.AdType.Interstitial, error), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onInterstitialAdOpened(Yodo1MasInterstitialAd interstitialAd) {
                    sendMessage(new Yodo1MasAdEvent(1001, Yodo1Mas.AdType.Interstitial), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd interstitialAd, @NonNull Yodo1MasError error) {
                    sendMessage(new Yodo1MasAdEvent(1005, Yodo1Mas.AdType.Interstitial, error), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onInterstitialAdClosed(Yodo1MasInterstitialAd interstitialAd) {
                    sendMessage(new Yodo1MasAdEvent(1002, Yodo1Mas.AdType.Interstitial), FLAG_AD_EVENT, gameObject, methodName);
                }

                @Override
                public void onInterstitialAdClicked(Yodo1MasInterstitialAd interstitialAd) {
                    sendMessage(new Yodo1MasAdEvent(1007, Yodo1Mas.AdType.Interstitial), FLAG_AD_EVENT, gameObject, methodName);
                }
            });

            if (adConfig.payRevenueEventCount > 0) {
                interstitialAd.setAdRevenueListener(new Yodo1MasInterstitialAdRevenueListener() {
                    @Override
                    public void onInterstitialAdPayRevenue(Yodo1MasInterstitialAd interstitialAd, Yodo1MasAdValue value) {
                        sendMessage(new Yodo1MasAdEvent(2002, Yodo1Mas.AdType.Interstitial, value), FLAG_AD_EVENT, gameObject, methodName);
                    }
                });
            }

            interstitialAd.autoDelayIfLoadFail = adConfig.autoDelayIfLoadFail;
            interstitialAd.loadAd(activity);
        });
    }

    public static void showInterstitialAdV2(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            InterstitialAdConfig adConfig = new InterstitialAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;
            Yodo1MasInterstitialAd.getInstance().showAd(activity, adConfig.adPlacement, adConfig.customData);
        });
    }

    public static void destroyInterstitialAdV2(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            InterstitialAdConfig adConfig = new InterstitialAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;
            Yodo1MasInterstitialAd.getInstance().destroy();
        });
    }

    // MARK: - Banner Ad

    public static void loadBannerAdV2(@NonNull Activity activity, String configMessage) {
        // Looks up a view by indexId and creates it only if none exists. Size, placement, custom
        // data and listeners are therefore fixed by the first load of each indexId, and later
        // loads only reload and re-place the view. The view is put into bannerViews before loadAd,
        // so the reverse lookup in the callbacks can find its indexId.
        activity.runOnUiThread(() -> {
            BannerAdConfig adConfig = new BannerAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasBannerAdView bannerAdView = getBannerAdView(adConfig.indexId);
            if (bannerAdView == null) {
                bannerAdView = new Yodo1MasBannerAdView(activity);
                bannerAdView.setAdSize(adConfig.adSize);
                // Empty placement or custom data is not set, which leaves the view's own default.
                if (!TextUtils.isEmpty(adConfig.adPlacement)) bannerAdView.setAdPlacement(adConfig.adPlacement);
                if (!TextUtils.isEmpty(adConfig.customData)) bannerAdView.setAdCustomData(adConfig.customData);

                bannerAdView.setAdListener(new Yodo1MasBannerAdListener() {
                    @Override
                    public void onBannerAdLoaded(Yodo1MasBannerAdView bannerAdView) {
                        JSONObject json = new Yodo1MasAdEvent(1003, Yodo1Mas.AdType.Banner).getJSONObject();
                        // The indexId is found by searching bannerViews for this view. If the view
                        // is no longer in the map, getBannerIndexId returns null, and
                        // JSONObject.put with a null value leaves the key out.
                        try { json.put(KEY_INDEX_ID, getBannerIndexId(bannerAdView)); } catch (JSONException e) { e.printStackTrace(); }
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                    }

                    @Override
                    public void onBannerAdFailedToLoad(Yodo1MasBannerAdView bannerAdView, @NonNull Yodo1MasError error) {
                        JSONObject json = new Yodo1MasAdEvent(1004, Yodo1Mas.AdType.Banner, error).getJSONObject();
                        try { json.put(KEY_INDEX_ID, getBannerIndexId(bannerAdView)); } catch (JSONException e) { e.printStackTrace(); }
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                    }

                    @Override
                    public void onBannerAdOpened(Yodo1MasBannerAdView bannerAdView) {
                        JSONObject json = new Yodo1MasAdEvent(1001, Yodo1Mas.AdType.Banner).getJSONObject();
                        try { json.put(KEY_INDEX_ID, getBannerIndexId(bannerAdView)); } catch (JSONException e) { e.printStackTrace(); }
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                    }

                    @Override
                    public void onBannerAdFailedToOpen(Yodo1MasBannerAdView bannerAdView, @NonNull Yodo1MasError error) {
                        JSONObject json = new Yodo1MasAdEvent(1005, Yodo1Mas.AdType.Banner, error).getJSONObject();
                        try { json.put(KEY_INDEX_ID, getBannerIndexId(bannerAdView)); } catch (JSONException e) { e.printStackTrace(); }
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                    }

                    @Override
                    public void onBannerAdClosed(Yodo1MasBannerAdView bannerAdView) {
                        // Close events are not forwarded to Unity
                    }

                    @Override
                    public void onBannerAdClicked(Yodo1MasBannerAdView bannerAdView) {
                        JSONObject json = new Yodo1MasAdEvent(1007, Yodo1Mas.AdType.Banner).getJSONObject();
                        try { json.put(KEY_INDEX_ID, getBannerIndexId(bannerAdView)); } catch (JSONException e) { e.printStackTrace(); }
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                    }
                });

                if (adConfig.payRevenueEventCount > 0) {
                    bannerAdView.setAdRevenueListener(new Yodo1MasBannerAdRevenueListener() {
                        @Override
                        public void onBannerAdPayRevenue(Yodo1MasBannerAdView bannerAdView, Yodo1MasAdValue value) {
                            JSONObject json = new Yodo1MasAdEvent(2002, Yodo1Mas.AdType.Banner, value).getJSONObject();
                            try { json.put(KEY_INDEX_ID, getBannerIndexId(bannerAdView)); } catch (JSONException e) { e.printStackTrace(); }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                        }
                    });
                }
                // This must stay before loadAd below. A callback fired before the put would find
                // no key, and its event would carry no indexId.
                bannerViews.put(adConfig.indexId, bannerAdView);
            }

            bannerAdView.loadAd();
            // Either coordinate above zero selects custom placement, with the other taken as
            // given. For example, X 0 and Y 120 places the banner at 0,120 and ignores adPosition,
            // while X 0 and Y 0 uses adPosition.
            if (adConfig.customAdPositionX > 0 || adConfig.customAdPositionY > 0) {
                // Position 9 places the banner at the custom coordinates
                Yodo1MasBannerUtil.addBannerView(activity, bannerAdView, 9, adConfig.customAdPositionX, adConfig.customAdPositionY);
            } else {
                Yodo1MasBannerUtil.addBannerView(activity, bannerAdView, adConfig.adPosition);
            }
        });
    }

    /**
     * Only places views that already exist. An unknown indexId is ignored, and nothing is created
     * or loaded here.
     */
    public static void showBannerAdV2(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            BannerAdConfig adConfig = new BannerAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasBannerAdView bannerAdView = getBannerAdView(adConfig.indexId);
            if (bannerAdView != null) {
                // As in load, either custom coordinate above zero uses position 9, with the other
                // taken as given.
                if (adConfig.customAdPositionX > 0 || adConfig.customAdPositionY > 0) {
                    Yodo1MasBannerUtil.addBannerView(activity, bannerAdView, 9, adConfig.customAdPositionX, adConfig.customAdPositionY);
                } else {
                    Yodo1MasBannerUtil.addBannerView(activity, bannerAdView, adConfig.adPosition);
                }
            }
        });
    }

    /**
     * Takes the view out of the layout but keeps it in bannerViews, undestroyed, so a later show
     * can place it again.
     */
    public static void hideBannerAdV2(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            BannerAdConfig adConfig = new BannerAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasBannerAdView bannerAdView = getBannerAdView(adConfig.indexId);
            if (bannerAdView != null) {
                Yodo1MasBannerUtil.removeBannerView(bannerAdView);
            }
        });
    }

    /**
     * Removes the view from the layout, destroys it and deletes its map entry, so the next load
     * for this indexId builds a fresh view with new settings and listeners.
     */
    public static void destroyBannerAdV2(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            BannerAdConfig adConfig = new BannerAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasBannerAdView bannerAdView = getBannerAdView(adConfig.indexId);
            if (bannerAdView != null) {
                Yodo1MasBannerUtil.removeBannerView(bannerAdView);
                bannerAdView.destroy();
                bannerViews.remove(adConfig.indexId);
            }
        });
    }

    /**
     * Same result as bannerViews.get(indexId), except that a null or empty id always gives null,
     * so an entry stored under an empty key is never returned.
     */
    private static Yodo1MasBannerAdView getBannerAdView(String indexId) {
        if (!bannerViews.isEmpty() && !TextUtils.isEmpty(indexId)) {
            Set<String> keySet = bannerViews.keySet();
            for (String key : keySet) {
                if (!key.isEmpty() && key.equals(indexId)) {
                    return bannerViews.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Reverse lookup by equals, one pass over the map. It returns the first key whose view
     * matches, or null once the view has been removed by destroy.
     */
    private static String getBannerIndexId(Yodo1MasBannerAdView bannerAdView) {
        if (bannerAdView == null) return null;
        Set<String> keySet = bannerViews.keySet();
        for (String key : keySet) {
            Yodo1MasBannerAdView adView = bannerViews.get(key);
            if (adView != null && adView.equals(bannerAdView)) return key;
        }
        return null;
    }

    // MARK: - Native Ad

    public static void loadNativeAd(@NonNull Activity activity, String configMessage) {
        // Like the banner load, creation settings and listeners apply only to the first load of an
        // indexId. Here the view is added to the layout before loadAd, and the geometry from this
        // config is applied on every load.
        activity.runOnUiThread(() -> {
            NativeAdConfig adConfig = new NativeAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasNativeAdView nativeAdView = getNativeAdView(adConfig.indexId);
            if (nativeAdView == null) {
                nativeAdView = new Yodo1MasNativeAdView(activity);
                if (!TextUtils.isEmpty(adConfig.backgroundColor)) nativeAdView.setAdBackgroundColor(adConfig.backgroundColor);
                if (!TextUtils.isEmpty(adConfig.adPlacement)) nativeAdView.setAdPlacement(adConfig.adPlacement);
                if (!TextUtils.isEmpty(adConfig.customData)) nativeAdView.setAdCustomData(adConfig.customData);

                nativeAdView.setAdListener(new Yodo1MasNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(Yodo1MasNativeAdView nativeAdView) {
                        // The same reverse lookup as banners, so the indexId is present only while
                        // the view is still in nativeViews.
                        JSONObject json = new Yodo1MasAdEvent(1003, Yodo1Mas.AdType.Native).getJSONObject();
                        try { json.put(KEY_INDEX_ID, getNativeIndexId(nativeAdView)); } catch (JSONException e) { e.printStackTrace(); }
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                    }

                    @Override
                    public void onNativeAdFailedToLoad(Yodo1MasNativeAdView nativeAdView, @NonNull Yodo1MasError error) {
                        JSONObject json = new Yodo1MasAdEvent(1004, Yodo1Mas.AdType.Native, error).getJSONObject();
                        try { json.put(KEY_INDEX_ID, getNativeIndexId(nativeAdView)); } catch (JSONException e) { e.printStackTrace(); }
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                    }

                    @Override
                    public void onNativeAdClicked(Yodo1MasNativeAdView nativeAdView) {
                        JSONObject json = new Yodo1MasAdEvent(1007, Yodo1Mas.AdType.Native).getJSONObject();
                        try { json.put(KEY_INDEX_ID, getNativeIndexId(nativeAdView)); } catch (JSONException e) { e.printStackTrace(); }
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                    }
                });

                if (adConfig.payRevenueEventCount > 0) {
                    nativeAdView.setAdRevenueListener(new Yodo1MasNativeAdRevenueListener() {
                        @Override
                        public void onNativedAdPayRevenue(Yodo1MasNativeAdView nativeAdView, Yodo1MasAdValue value) {
                            JSONObject json = new Yodo1MasAdEvent(2002, Yodo1Mas.AdType.Native, value).getJSONObject();
                            try { json.put(KEY_INDEX_ID, getNativeIndexId(nativeAdView)); } catch (JSONException e) { e.printStackTrace(); }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                        }
                    });
                }
                // Put before loadAd below, so callbacks can resolve this view's indexId.
                nativeViews.put(adConfig.indexId, nativeAdView);
            }

            Yodo1MasNativeUtil.addNativeView(activity, nativeAdView, adConfig);
            nativeAdView.loadAd();
        });
    }

    /**
     * Re-adds the view only when it has no parent. Calling show on a view that is already attached
     * with new geometry does not move it; hide it first.
     */
    public static void showNativeAd(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            NativeAdConfig adConfig = new NativeAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasNativeAdView nativeAdView = getNativeAdView(adConfig.indexId);
            if (nativeAdView != null && nativeAdView.getParent() == null) {
                Yodo1MasNativeUtil.addNativeView(activity, nativeAdView, adConfig);
            }
        });
    }

    /**
     * Detaches the view but keeps it cached and undestroyed for a later show.
     */
    public static void hideNativeAd(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            NativeAdConfig adConfig = new NativeAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasNativeAdView nativeAdView = getNativeAdView(adConfig.indexId);
            if (nativeAdView != null) {
                Yodo1MasNativeUtil.removeNativeView(nativeAdView);
            }
        });
    }

    /**
     * Same order as the banner destroy: detach, destroy, then drop the map entry so the next load
     * starts fresh.
     */
    public static void destroyNativeAd(@NonNull Activity activity, String configMessage) {
        activity.runOnUiThread(() -> {
            NativeAdConfig adConfig = new NativeAdConfig();
            if (!adConfig.parseAdConfig(configMessage)) return;

            Yodo1MasNativeAdView nativeAdView = getNativeAdView(adConfig.indexId);
            if (nativeAdView != null) {
                Yodo1MasNativeUtil.removeNativeView(nativeAdView);
                nativeAdView.destroy();
                nativeViews.remove(adConfig.indexId);
            }
        });
    }

    /**
     * Returns null for a null or empty id, otherwise the entry whose key equals it.
     */
    private static Yodo1MasNativeAdView getNativeAdView(String indexId) {
        if (!nativeViews.isEmpty() && !TextUtils.isEmpty(indexId)) {
            Set<String> keySet = nativeViews.keySet();
            for (String key : keySet) {
                if (!key.isEmpty() && key.equals(indexId)) {
                    return nativeViews.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Finds the key for a view by equals. It returns null when the view has been removed from
     * nativeViews.
     */
    private static String getNativeIndexId(Yodo1MasNativeAdView nativeAdView) {
        if (nativeAdView == null) return null;
        Set<String> keySet = nativeViews.keySet();
        for (String key : keySet) {
            Yodo1MasNativeAdView adView = nativeViews.get(key);
            if (adView != null && adView.equals(nativeAdView)) return key;
        }
        return null;
    }

    // MARK: - Other Methods

    private static void sendMessage(@NonNull String gameObject, @NonNull String methodName, @Nullable String message) {
        // Final hop to Unity. The payload is always the envelope string built by the flagged
        // overload.
        UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }

    static void sendMessage(int flag, @NonNull String gameObject, @NonNull String methodName, @Nullable String message) {
        // Drops the message when no target is stored, which is the case before initMas stores one.
        if (TextUtils.isEmpty(gameObject) || TextUtils.isEmpty(methodName)) return;
        // Builds the envelope {"flag": flag, "data": message}. data is a string holding JSON, so
        // the Unity side decodes twice. For example, a loaded app-open ad gives flag 1 and data
        // set to the event's JSON text. A null message makes put leave out data.
        JSONObject json = new JSONObject();
        try {
            json.put("flag", flag);
            json.put("data", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(gameObject, methodName, json.toString());
    }

    /**
     * Adapter with a different argument order. It serialises the event's JSON object and sends it
     * under the given flag.
     */
    private static void sendMessage(Yodo1MasAdEvent event, int flag, String gameObject, String methodName) {
        sendMessage(flag, gameObject, methodName, event.getJSONObject().toString());
    }

    /**
     * The error and configuration are each nested as JSON strings, and each is left out when null.
     */
    private static String convertToInitJsonString(int state, Yodo1MasError error, Yodo1MasSdkConfiguration configuration) {
        JSONObject map = new JSONObject();
        try {
            map.put("success", state);
            if (error != null) map.put("error", error.getJsonObject().toString());
            if (configuration != null) map.put("configuration", configuration.getJsonObject().toString());
        } catch (JSONException ignored) {}
        return map.toString();
    }

    /**
     * Maps true to 1 and false to 2.
     */
    private static String convertToAppJsonString(boolean state) {
        JSONObject map = new JSONObject();
        try {
            map.put("status", state ? 1 : 2);
        } catch (JSONException ignored) {}
        return map.toString();
    }

    /**
     * A null error gives "{}", so an empty object means completion without error.
     */
    private static String convertToShowUmpForExistingUserString(Yodo1MasUmpError error) {
        JSONObject map = new JSONObject();
        try {
            if (error != null) map.put("error", error.getJsonObject().toString());
        } catch (JSONException ignored) {}
        return map.toString();
    }
}
