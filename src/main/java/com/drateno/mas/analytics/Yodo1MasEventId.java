/*
 * String event names used as the event argument to trackEvent and as the lookup keys in the
 * property group table. Matching is by exact string, so case matters; APP_START's value is
 * capitalised, unlike the others.
 */
package com.drateno.mas.analytics;

/**
 * 事件ID常量。
 */
public final class Yodo1MasEventId {

    /**
     * Private constructor, so the class is never instantiated and serves only as a holder for
     * constants.
     */
    private Yodo1MasEventId() {}

    // SDK 初始化链路
    public static final String SDK_INIT = "sdkInit";
    public static final String SDK_INIT_CALLBACK = "sdkInitCallback";
    public static final String AD_INIT = "adInit";
    public static final String IP_REGION = "ipRegion";
    public static final String UMP_PRIVACY = "umpPrivacy";
    public static final String AD_PRIVACY = "adPrivacy";
    public static final String API_RESPONSE = "apiResponse";
    public static final String DEVICE_PROFILE = "deviceProfile";
    public static final String CUSTOM_SDK_CONFIG = "customSDKConfig";
    public static final String AD_NETWORK_INIT = "adNetworkInit";
    public static final String AD_QUALITY_INIT = "adQualityInit";
    public static final String APP_START = "AppStart";

    // 广告生命周期
    public static final String AD_CLOSED = "adClosed";
    public static final String AD_CLICKED = "adClicked";
    public static final String AD_IMPRESSION = "adImpression";
    public static final String AD_SHOW = "adShow";
    public static final String AD_REWARD_EARNED = "adRewardEarned";

    // 广告质量检测
    public static final String AD_QUALITY_BLOCKED = "adQualityBlocked";
    public static final String AD_QUALITY_ANALYZED = "adQualityAnalyzed";
    public static final String AD_QUALITY_TIMEOUT = "adQualityTimeout";

    // 广告加载与检查
    public static final String AD_LOAD_CALLED = "adLoadCalled";
    public static final String AD_SHOW_CALLED = "adShowCalled";
    public static final String AD_READY_CHECKED = "adReadyChecked";
    public static final String AD_REQUEST_V2 = "adRequestV2";
}
