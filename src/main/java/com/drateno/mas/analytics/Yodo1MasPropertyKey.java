/*
 * Holds the string keys that callers use for the properties map attached to reported events,
 * grouped by the section labels below. The class is never instantiated and has no behaviour; every
 * member is a public static final String with a literal value. Because such fields are
 * compile-time constants, javac copies their values into each class that reads them, so a changed
 * value only takes effect in callers once they are recompiled. Every value in the class is
 * distinct, so no two constants write to the same map entry.
 */
package com.drateno.mas.analytics;

/**
 * 上报字段名常量。
 * 用于 properties map 的 key。
 */
public final class Yodo1MasPropertyKey {

    /**
     * The private constructor blocks instances; only the static constants are meant to be used.
     */
    private Yodo1MasPropertyKey() {}

    // ── 公共字段 ──
    public static final String GAME_KEY = "gameKey";
    public static final String SDK_TYPE = "sdkType";
    public static final String SDK_VERSION = "sdkVersion";

    //Session
    public static final String SESSION_ID             = "sessionId";
    public static final String USER_IDENTIFIER        = "userIdentifier";
    public static final String API_VERSION            = "apiVersion";
    public static final String DEVICE_API_LEVEL       = "deviceApiLevel";
    public static final String REVENUE_REPORT         = "revenueReport";
    public static final String CUSTOM_PRIVACY_LINK    = "customPrivacyLink";
    public static final String CUSTOM_TERMS_LINK      = "customTermsLink";
    public static final String USER_AGE               = "userAge";
    public static final String ENABLE_PRIVACY_DIALOG  = "enablePrivacyDialog";
    public static final String SHOW_AGE_POP           = "showAgePop";
    public static final String SHOW_UMP_POP           = "showUMPPop";

    //Config
    public static final String REPORT_REASONS               = "reportReasons";
    public static final String BLOCK_REASONS                = "blockReasons";
    /**
     * Unlike most keys, this value and SIGNATURE_SHA1 use lower snake_case; keep the exact
     * spelling, since a camelCase rewrite would produce a different key.
     */
    public static final String ANR_OPTIMIZE_CONFIG          = "anr_optimize_config";
    public static final String NETWORKS                     = "networks";
    public static final String MEDIATION                    = "mediation";
    public static final String MEDIATIONS                   = "mediations";
    public static final String REVENUE_PRECISION            = "revenuePrecision";
    public static final String IV_PACING_FREQUENCY          = "ivPacingFrequency";
    public static final String IV_CAPPING_DAY_LIMIT         = "ivCappingDayLimit";
    public static final String WATERFALLS         = "waterfalls";

    //isEUCountry
    public static final String IS_EU_COUNTRY               = "isEUCountry";
    // ── GDPR / CCPA / COPPA 隐私字段 ──
    public static final String GDPR                        = "GDPR";
    public static final String COPPA                       = "COPPA";
    public static final String CCPA                        = "CCPA";
    public static final String GDPR_VALUE                  = "GDPRValue";
    public static final String CCPA_VALUE                  = "CCPAValue";
    public static final String COPPA_VALUE                 = "COPPAValue";
    // UMP 字段
    public static final String UMP_CONSENT_STATUS          = "umpConsentStatus";
    public static final String UMP_ON_LOCAL                = "umpOnLocal";
    public static final String UMP_ON_SERVER               = "umpOnServer";
    /**
     * These constants sit under the UMP label but are general fields such as schema version,
     * currency and engine details; the label does not limit where they may be used.
     */
    public static final String SCHEMA_VERSION              = "schemaVersion";
    public static final String CURRENCY                   = "currency";
    public static final String IS_REWARDED                = "isRewarded";
    public static final String ENGINE_TYPE                = "engineType";
    public static final String ENGINE_VERSION              = "engineVersion";
    public static final String REQUEST_CONSENT_INFO_UPDATE = "requestConsentInfoUpdate";

    //Session
    public static final String STATUS_CODE                 = "statusCode";
    public static final String RESULT                      = "result";

    //通用
    public static final String METHOD                      = "method";
    public static final String RESPONSE_CODE               = "responseCode";
    public static final String ERROR_CODE                  = "errorCode";
    public static final String ERROR_MESSAGE               = "errorMessage";

    /**
     * DURATION_MILLISECOND is one of several duration keys (DURATION, AD_DURATION, INIT_DURATION,
     * VIEW_DURATION_MS), each a separate entry, and nothing here checks the unit a caller writes
     * under it.
     */
    public static final String INSTALLED_FROM_GOOGLE_PLAY = "installedFromGooglePlay";
    public static final String INSTALL_SOURCE             = "installSource";
    public static final String SIGNATURE_SHA1             = "signature_sha1";
    public static final String CUSTOM_DATA                = "customData";
    public static final String LOAD_FORM                  = "loadForm";
    public static final String SHOW_FORM                  = "showForm";
    public static final String FAILURE_MESSAGE            = "failureMessage";
    public static final String CONSENT_STATUS             = "consentStatus";
    public static final String PUBLISH_CHANNEL_CODE       = "publishChannelCode";
    public static final String DURATION_MILLISECOND       = "durationMillisecond";

    //广告相关
    public static final String AD_TYPE                     = "adType";
    public static final String AD_UNIT_ID                  = "adUnitId";
    public static final String AD_SOURCE                   = "adSource";
    public static final String AD_NETWORK                  = "adNetwork";
    public static final String AD_NETWORK_VERSION          = "adNetworkVersion";
    public static final String AD_NETWORK_UNIT_ID          = "adNetworkUnitId";
    public static final String AD_RESULT                   = "adResult";
    public static final String REVENUE                     = "revenue";
    public static final String EXTRA_FIELDS                = "extraFields";

    // Ad Pipeline Debug 字段
    public static final String AD_MEDIATION                = "adMediation";
    public static final String AD_PLACEMENT                = "adPlacement";
    public static final String AD_SESSION_ID               = "adSessionId";
    public static final String AD_NETWORK_NAME             = "adNetworkName";
    public static final String AD_ERROR_CODE               = "adErrorCode";
    public static final String AD_ERROR_MESSAGE            = "adErrorMessage";
    public static final String AD_CONFIG                   = "adConfig";

    // 广告关闭页面 / 内容完成
    public static final String AD_CLOSE                    = "adClose";
    public static final String AD_COMPLETE                 = "adComplete";

    public static final String IS_AUTO_RETRY               = "isAutoRetry";

    // 广告结果事件
    public static final String HAS_CACHED_AD               = "hasCachedAd";
    public static final String AD_INIT_FROM_CACHE          = "adInitFromCache";
    public static final String AD_DURATION                 = "adDuration";
    public static final String AD_MEDIATION_UNIT_ID        = "adMediationUnitId";

    // 广告渲染节点 / Impression
    public static final String AD_SOURCE_UNIT_ID           = "adSourceUnitId";
    public static final String REVENUE_VALID               = "revenueValid";

    // 广告质量门控
    public static final String ANALYZED_RESULT             = "analyzedResult";
    public static final String AD_QUALITY_PROVIDER         = "adQualityProvider";
    public static final String AD_QUALITY_PROVIDER_VERSION = "adQualityProviderVersion";
    public static final String AD_QUALITY_RESULT           = "adQualityResult";
    public static final String DENY_REASON                 = "denyReason";
    public static final String AD_QUALITY_GATE_TIMEOUT_MS          = "adQualityGateTimeoutMs";
    public static final String AD_QUALITY_GATE_WAIT_DURATION_MS    = "adQualityGateWaitDurationMs";

    // 广告分析
    public static final String AD_CREATIVE_ID              = "adCreativeId";
    public static final String VIEW_DURATION_MS            = "viewDurationMs";

    // 广告交互
    public static final String DURATION                    = "duration";
    public static final String USER_INTERACTED             = "userInteracted";
    public static final String AD_IMPRESSION_ID            = "adImpressionId";
    public static final String WAS_CLICKED                 = "wasClicked";
    public static final String IS_SHOW_TRIGGERED           = "isShowTriggered";
    public static final String IS_REQUEST_TRIGGERED        = "isRequestTriggered";

    // UMP / 初始化 / 请求 / 网络
    public static final String IS_UMP_FORM_AVAILABLE       = "isUmpFormAvailable";
    public static final String USER_PURPOSE_CONSENTS       = "userPurposeConsents";
    public static final String IS_ADMOB_SDK_EXIST          = "isAdmobSDKExist";
    public static final String INIT_ACTION                 = "initAction";
    public static final String INIT_DURATION               = "initDuration";
    public static final String API_HOST                    = "apiHost";
    public static final String API_PATH                    = "apiPath";
    public static final String SHOULD_LOAD_NEW_AD          = "shouldLoadNewAd";
    public static final String NETWORK_CONNECTIVITY        = "networkConnectivity";

    // 异常检测
    public static final String ANOMALY_TYPE                = "anomalyType";

    // ── 设备 Profile 字段 ──
    public static final String DEVICE_PROFILE_TRIGGER                     = "deviceProfileTrigger";
    public static final String DEVICE_TIER                                = "deviceTier";
    public static final String DEVICE_MANUFACTURER                        = "deviceManufacturer";
    public static final String DEVICE_CARRIER                             = "deviceCarrier";
    public static final String DEVICE_SCREEN_WIDTH_PIXELS                 = "deviceScreenWidthPixels";
    public static final String DEVICE_SCREEN_HEIGHT_PIXELS                = "deviceScreenHeightPixels";
    public static final String DEVICE_SCREEN_DENSITY                      = "deviceScreenDensity";
    public static final String DEVICE_IS_TABLET                           = "deviceIsTablet";
    public static final String DEVICE_TOTAL_MEMORY_GB                     = "deviceTotalMemoryGB";
    public static final String DEVICE_TOTAL_DISK_GB                       = "deviceTotalDiskGB";
    public static final String DEVICE_CPU_CORES                           = "deviceCpuCores";
    public static final String DEVICE_CPU_ARCHITECTURE                    = "deviceCpuArchitecture";
    public static final String DEVICE_OS_VERSION                          = "deviceOsVersion";
    public static final String DEVICE_MODEL                               = "deviceModel";
    public static final String DEVICE_IS_SIMULATOR                        = "deviceIsSimulator";
    public static final String DEVICE_LOW_DATA_MODE                       = "deviceLowDataMode";
    public static final String DEVICE_CONNECTIVITY_TYPE                   = "deviceConnectivityType";
    public static final String DEVICE_CONNECTIVITY_QUALITY                = "deviceConnectivityQuality";
    public static final String DEVICE_CONNECTIVITY_RTT_MS                 = "deviceConnectivityRttMs";
    public static final String DEVICE_BATTERY_PCT                         = "deviceBatteryPct";
    public static final String DEVICE_IS_THERMAL_THROTTLING               = "deviceIsThermalThrottling";
    public static final String DEVICE_LOW_POWER_MODE                      = "deviceLowPowerMode";
    public static final String DEVICE_THERMAL_STATE                       = "deviceThermalState";
    public static final String DEVICE_AVAILABLE_MEMORY_GB                 = "deviceAvailableMemoryGB";
    public static final String DEVICE_AVAILABLE_DISK_GB                   = "deviceAvailableDiskGB";
    public static final String DEVICE_BATTERY_CHARGING                    = "deviceBatteryCharging";
    public static final String DEVICE_FOREGROUND_DURATION_SEC             = "deviceForegroundDurationSec";

    /**
     * This key is lower case with no "device" prefix, even though it sits after the device profile
     * group.
     */
    public static final String ROOTED = "rooted";
}
