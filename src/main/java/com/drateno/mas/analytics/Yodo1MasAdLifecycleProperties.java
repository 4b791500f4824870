/*
 * Holds the attributes of a single ad display and turns them into JSON payloads for five lifecycle
 * events: show, impression, click, reward and closed. Fields are filled from an adapter by
 * syncFromAdapter or one at a time by setters, and the mark methods record open time, click and
 * reward as the display goes on. Each track method starts from buildBaseProperties, adds its own
 * event keys, and passes the object to trackEvent under an event ID. The object is mutable and can
 * be reused; reset returns it to its initial state, and the constructor calls reset.
 */
package com.drateno.mas.analytics;

import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.ad.Yodo1MasAdPriceType;

import org.json.JSONObject;

/**
 * 广告生命周期属性收集与上报，职责：
 * 1. 跟踪单次广告展示周期内的属性（广告类型、会话ID、网络信息等）
 * 2. 记录 adOpenTime、wasClicked、rewardGranted 等生命周期状态
 * 3. 构建并发送 show/impression/click/reward/closed 事件
 *
 * 字段分类：
 * 基础信息（setter 或 syncFromAdapter() 设置）：
 *   - adType, adSessionId, adMediation, adNetwork 等
 *   - revenue, currency, revenuePrecision 等收益信息
 * 生命周期状态（mark 方法设置）：
 *   - adOpenTime, wasClicked, rewardGranted
 * 派生字段：
 *   - adNetworkName（取自 Adapter.getNetworkName()）
 *   - adNetworkUnitId（adSourceUnitId 优先，回退 adNetworkUnitId）
 */
public class Yodo1MasAdLifecycleProperties {

    // 广告基础信息
    private String adType;
    private String adSessionId;
    private String adMediation;
    private String adMediationUnitId;
    private String adNetwork;
    private String adNetworkVersion;
    private String adNetworkName;
    private String adNetworkUnitId;
    private String adSource;
    private String adSourceUnitId;
    private String adCreativeId;
    private String adImpressionId;
    private String adPlacement;
    private String customData;

    // 事件级字段（外部设置）
    private String adResult;
    private String adErrorCode;
    private String adErrorMessage;

    // 收益字段
    private Double revenue;
    private String revenuePrecision;
    /**
     * Defaults to true, so a payload where only setRevenue was called reports revenueValid as
     * true.
     */
    private boolean revenueValid = true;
    private String currency;
    /**
     * Not part of the base payload. The click, impression, show and reward events add it; the
     * closed event does not.
     */
    private boolean revenueReport;

    // 生命周期状态
    private long adOpenTime;
    private boolean wasClicked;
    private boolean rewardGranted;

    public Yodo1MasAdLifecycleProperties() {
        // Reset assigns the same defaults as the field initializers, so a new object and a reset
        // one are identical.
        reset();
    }

    // ========== 内部方法 ==========

    private JSONObject buildBaseProperties() {
        // Keys match the field names exactly. A field left null produces no key rather than a JSON
        // null.
        JSONObject properties = new JSONObject();
        putIfNotNull(properties, "adType", adType);
        putIfNotNull(properties, "adSessionId", adSessionId);
        putIfNotNull(properties, "adMediation", adMediation);
        putIfNotNull(properties, "adMediationUnitId", adMediationUnitId);
        putIfNotNull(properties, "adNetwork", adNetwork);
        putIfNotNull(properties, "adNetworkVersion", adNetworkVersion);
        putIfNotNull(properties, "adNetworkName", adNetworkName);
        putIfNotNull(properties, "adNetworkUnitId", adNetworkUnitId);
        putIfNotNull(properties, "adSource", adSource);
        putIfNotNull(properties, "adSourceUnitId", adSourceUnitId);
        putIfNotNull(properties, "adCreativeId", adCreativeId);
        putIfNotNull(properties, "adImpressionId", adImpressionId);
        putIfNotNull(properties, "adPlacement", adPlacement);
        putIfNotNull(properties, "customData", customData);
        // These fields go through putIfNotBlank, so an empty string is dropped. The putIfNotNull
        // fields above would send "" as is.
        putIfNotBlank(properties, "adResult", adResult);
        putIfNotBlank(properties, "adErrorCode", adErrorCode);
        putIfNotBlank(properties, "adErrorMessage", adErrorMessage);
        // Revenue-related keys appear only once revenue is non-null. A currency or precision set
        // without setRevenue is therefore not sent. Only reset returns revenue to null, because
        // setRevenue takes a primitive.
        if (revenue != null) {
            putIfNotNull(properties, "revenue", revenue);
            putIfNotBlank(properties, "revenuePrecision", revenuePrecision);
            putIfNotNull(properties, "revenueValid", revenueValid);
            putIfNotBlank(properties, "currency", currency);
        }
        return properties;
    }

    private static void putIfNotBlank(JSONObject properties, String key, String value) {
        // Skips null and zero-length strings. A whitespace-only string is still written.
        if (TextUtils.isEmpty(value)) return;
        putIfNotNull(properties, key, value);
    }

    private static void putIfNotNull(JSONObject properties, String key, Object value) {
        if (key == null || value == null) return;
        // JSONObject.put throws for a non-finite double, so a NaN or infinite revenue is dropped
        // silently instead of failing the event.
        try { properties.put(key, value); } catch (Exception ignored) {}
    }

    // ========== Getter ==========

    public String getAdType() { return adType; }
    public String getAdSessionId() { return adSessionId; }
    public String getAdNetworkName() { return adNetworkName; }
    public String getCurrency() { return currency; }
    public Double getRevenue() { return revenue; }
    public boolean isRewardGranted() { return rewardGranted; }

    // ========== 生命周期状态标记 ==========

    /** 标记广告打开时间 */
    public void markAdOpened() {
        // Uses wall-clock milliseconds. A second call overwrites the first, so the closed duration
        // is measured from the latest open.
        adOpenTime = System.currentTimeMillis();
    }

    /** 标记用户点击了广告 */
    public void markClicked() {
        // Nothing here clears the flag except reset. A click in an earlier display carries into
        // later closed events until reset runs.
        wasClicked = true;
    }

    /** 标记奖励已获取 */
    public void markRewardGranted() {
        // Like wasClicked, this flag stays true until reset and is reported as isRewarded on the
        // closed event.
        rewardGranted = true;
    }

    /** 重置所有字段 */
    public void reset() {
        adType = null;
        adSessionId = null;
        adMediation = null;
        adMediationUnitId = null;
        adNetwork = null;
        adNetworkVersion = null;
        adNetworkName = null;
        adNetworkUnitId = null;
        adSource = null;
        adSourceUnitId = null;
        adCreativeId = null;
        adImpressionId = null;
        adPlacement = null;
        customData = null;
        adResult = null;
        adErrorCode = null;
        adErrorMessage = null;
        revenue = null;
        revenuePrecision = null;
        revenueValid = true;
        currency = null;
        revenueReport = false;
        adOpenTime = 0L;
        wasClicked = false;
        rewardGranted = false;
    }

    // ========== 基础信息设置 ==========

    public void setAdSessionId(String adSessionId) {
        this.adSessionId = adSessionId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * 从 Adapter 同步基础字段到属性对象；非中介类型时 adMediation 固定为 "DRATENO"
     */
    public void syncFromAdapter(Yodo1MasAdAdapterBase adapter) {
        // A null adapter leaves every field unchanged.
        if (adapter == null) return;
        // When the adapter's adType is null, adType, adPlacement and revenueReport keep their
        // previous values. The other fields below are overwritten even when the adapter's value is
        // null.
        if (adapter.adType != null) adType = adapter.adType.getName();
        adSessionId = adapter.adSessionId;
        adNetwork = adapter.advertCode;
        adNetworkVersion = adapter.sdkVersion;
        // adNetworkName：由 Adapter 提供
        adNetworkName = adapter.getNetworkName();
        // adNetworkUnitId：优先使用实际展示源的单元ID
        adNetworkUnitId = !TextUtils.isEmpty(adapter.adSourceUnitId) ? adapter.adSourceUnitId : adapter.adNetworkUnitId;
        adSourceUnitId = adapter.adSourceUnitId;
        // Empty strings become null here because buildBaseProperties writes these two keys with
        // putIfNotNull, which would otherwise send "".
        adCreativeId = !TextUtils.isEmpty(adapter.adCreativeId) ? adapter.adCreativeId : null;
        adImpressionId = !TextUtils.isEmpty(adapter.adImpressionId) ? adapter.adImpressionId : null;
        // For mediation pricing, adMediation takes the same advertCode as adNetwork. Otherwise it
        // gets a fixed label and the mediation unit is cleared. adSource keeps its previous value
        // in the non-mediation branch.
        if (adapter.getPriceType() == Yodo1MasAdPriceType.Mediation) {
            adMediation = adapter.advertCode;
            adSource = !TextUtils.isEmpty(adapter.adSource) ? adapter.adSource : null;
            adMediationUnitId = adapter.getAdUnitId();
        } else {
            adMediation = "DRATENO";
            adMediationUnitId = null;
        }
        if (adapter.adType != null) {
            // A placement of "" or "default" falls back to the ad type's default placement, while
            // something like "level_end" is kept.
            adPlacement = !TextUtils.isEmpty(adapter.placement) && !"default".equals(adapter.placement) ? adapter.placement : adapter.adType.getDefaultPlacement();
        }
        customData = adapter.customData;
        if (adapter.adType != null) {
            // The revenue-report flag is looked up per ad type. It can be overridden afterwards
            // with setRevenueReport.
            revenueReport = Yodo1MasDataAnalytics.getRevenueReportByAdType(adapter.adType);
        }
    }

    // ========== 收益设置（外部设置） ==========

    /** 设置广告收益 */
    public void setRevenue(double revenue) {
        // The value is boxed into the Double field, which makes the revenue keys eligible for the
        // payload.
        this.revenue = revenue;
    }

    /** 设置收益精度 */
    public void setRevenuePrecision(String revenuePrecision) {
        this.revenuePrecision = revenuePrecision;
    }

    /** 设置收益是否有效 */
    public void setRevenueValid(boolean revenueValid) {
        this.revenueValid = revenueValid;
    }

    /** 设置货币类型 */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    // ========== 广告网络信息设置 ==========

    public void setAdMediation(String adMediation) {
        this.adMediation = adMediation;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setAdNetworkVersion(String adNetworkVersion) {
        this.adNetworkVersion = adNetworkVersion;
    }

    public void setAdNetworkName(String adNetworkName) {
        this.adNetworkName = adNetworkName;
    }

    public void setAdMediationUnitId(String adMediationUnitId) {
        this.adMediationUnitId = adMediationUnitId;
    }

    public void setAdNetworkUnitId(String adNetworkUnitId) {
        this.adNetworkUnitId = adNetworkUnitId;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdSourceUnitId(String adSourceUnitId) {
        this.adSourceUnitId = adSourceUnitId;
    }

    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public void setAdImpressionId(String adImpressionId) {
        this.adImpressionId = adImpressionId;
    }

    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setAdResult(String adResult) {
        this.adResult = adResult;
    }

    public void setAdErrorCode(String adErrorCode) {
        this.adErrorCode = adErrorCode;
    }

    public void setAdErrorMessage(String adErrorMessage) {
        this.adErrorMessage = adErrorMessage;
    }

    /** 设置收益上报标记 */
    public void setRevenueReport(boolean revenueReport) {
        this.revenueReport = revenueReport;
    }

    // ========== 事件跟踪 ==========

    /** 跟踪广告点击事件 */
    public void trackClick() {
        JSONObject properties = buildBaseProperties();
        // A click carries revenueReport but not the click flag itself. The flag is reported on the
        // closed event.
        putIfNotNull(properties, "revenueReport", revenueReport);
        Yodo1MasDataAnalytics.trackEvent(Yodo1MasEventId.AD_CLICKED, properties);
    }

    /** 跟踪广告关闭事件：viewDurationMs 为当前时间与 adOpenTime 之差，未打开时为 0 */
    public void trackClosed() {
        // For example, opened at 1,000 ms and closed at 4,500 ms gives 3,500. Without markAdOpened
        // the result is 0.
        long viewDuration = adOpenTime > 0 ? System.currentTimeMillis() - adOpenTime : 0;
        JSONObject properties = buildBaseProperties();
        putIfNotNull(properties, "viewDurationMs", viewDuration);
        putIfNotNull(properties, "wasClicked", wasClicked);
        // The reward flag is sent under the key isRewarded, not under its field name.
        putIfNotNull(properties, "isRewarded", rewardGranted);
        Yodo1MasDataAnalytics.trackEvent(Yodo1MasEventId.AD_CLOSED, properties);
    }

    /** 跟踪广告展示事件，adClose 为 true 时附加 adClose 标记 */
    public void trackImpression(boolean adClose) {
        JSONObject properties = buildBaseProperties();
        putIfNotNull(properties, "revenueReport", revenueReport);
        // When adClose is false the key is left out rather than written as false.
        if (adClose) {
            putIfNotNull(properties, "adClose", true);
        }
        Yodo1MasDataAnalytics.trackEvent(Yodo1MasEventId.AD_IMPRESSION, properties);
    }

    /** 跟踪广告展示开始事件 */
    public void trackShow() {
        JSONObject properties = buildBaseProperties();
        putIfNotNull(properties, "revenueReport", revenueReport);
        Yodo1MasDataAnalytics.trackEvent(Yodo1MasEventId.AD_SHOW, properties);
    }

    /** 跟踪奖励获取事件 */
    public void trackRewardEarned() {
        JSONObject properties = buildBaseProperties();
        // adComplete is always true on this event, since the event itself signals a granted
        // reward.
        putIfNotNull(properties, "adComplete", true);
        putIfNotNull(properties, "revenueReport", revenueReport);
        Yodo1MasDataAnalytics.trackEvent(Yodo1MasEventId.AD_REWARD_EARNED, properties);
    }
}
