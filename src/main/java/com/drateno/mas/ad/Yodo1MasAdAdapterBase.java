/*
 * Tracks one ad impression for a network adapter and reports its lifecycle and revenue. Adapters
 * fill the public fields and then call the callback methods. Each callback syncs those fields into
 * lifecycleProperties and fires the matching tracking event. Pricing comes from unitId:
 * getPriceType reads the placement's price type, and getEcpm, getRevenuePrecision and
 * getNetworkName branch on that type. callbackPayRevenue turns eCPM into per-impression revenue,
 * checks it, and sends it to analytics and Yodo1SabreReflector. callbackClose and callbackError
 * clear the per-impression fields and revenue.
 */
package com.drateno.mas.ad;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.thinkinganalyticsclone.android.crash.NativeHandler;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasAdLifecycleProperties;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.Yodo1SabreReflector;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdUtil;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;


public class Yodo1MasAdAdapterBase {

    /**
     * Built from the runtime class, so log lines carry the subclass's simple name.
     */
    private final String TAG = getClass().getSimpleName();

    public static final String CURRENCY_USD = "USD";
    public static final String CURRENCY_CNY = "CNY";
    /**
     * Advert codes whose impressions are reported in CNY. Matching is exact and case-sensitive, so
     * "OPPO" maps to USD. The static block wraps the set as unmodifiable.
     */
    private static final Set<String> MAINLAND_CHINA_ADVERT_CODES;

    /**
     * Per-impression revenue in currency units. Only callbackPayRevenue sets it; callbackClose and
     * every callbackError overload reset it to 0.
     */
    private double revenue;

    static {
        Set<String> adverts = new HashSet<>(Arrays.asList(
                "233", "4399", "4399mob", "csj", "honor", "huawei", "oppo", "uc", "vivo", "xiaomi", "douyingame", "tencent"
        ));
        MAINLAND_CHINA_ADVERT_CODES = Collections.unmodifiableSet(adverts);
    }

    public String advertCode;

    public String adSource;

    public String adSourceUnitId;

    public String adNetworkUnitId;

    public String networkName;

    public String sdkVersion;

    public String mediationVersion;

    public boolean isMax;

    public double ecpm;

    public String revenuePrecision;

    public Yodo1Mas.AdType adType;

    public Yodo1MasAdapterBase.AdId unitId;

    public String adSessionId;

    public String placement;

    public String adCreativeId;

    public String adImpressionId;

    public String customData;

    public Yodo1MasAdRequestResultInfo adRequestResult;

    /**
     * Final, so it is shared across impressions; callbackClose and one error code call reset on it
     * rather than replacing it.
     */
    public final Yodo1MasAdLifecycleProperties lifecycleProperties = new Yodo1MasAdLifecycleProperties();

    /**
     * Impression quality result.
     * Use AD_QUALITY_RESULT_* constants for known values.
     */
    public String adQualityResult = "";

    public static final String AD_QUALITY_RESULT_ANALYZED = "analyzed";
    public static final String AD_QUALITY_RESULT_BLOCKED = "blocked";
    public static final String AD_QUALITY_RESULT_TIMEOUT = "timeout";

    /**
     * Display currency for this impression, determined by advertCode.
     * "CNY" for mainland-China SSPs; "USD" for all others.
     */
    public String currency = CURRENCY_USD;

    /**
     * Stores a null id as an empty string and copies it into adRequestResult when one exists,
     * because Yodo1MasAdBase.trackAdRequestV2 reads the creative id from adRequestResult, not from
     * adCreativeId.
     */
    public void applyNetworkCreativeId(@Nullable String creativeId) {
        String normalizedCreativeId = creativeId != null ? creativeId : "";
        adCreativeId = normalizedCreativeId;
        if (adRequestResult != null) {
            adRequestResult.adCreativeId = normalizedCreativeId;
        }
    }

    /**
     * Sets {@link #currency} based on {@link #advertCode}.
     * Mainland-China SSPs map to CNY; all others to USD.
     */
    public void updateCurrencyFromAdvertCode() {
        // None of the callbacks in this class recompute currency, so it keeps its last value (USD
        // at first) until this runs; callbackPayRevenue and adValue read the field as is.
        currency = currencyForAdvertCode(advertCode);
    }

    /**
     * Null or empty codes fall through to USD. For example, "oppo" gives CNY, while "OPPO" or null
     * gives USD.
     */
    public static String currencyForAdvertCode(String ac) {
        if (!TextUtils.isEmpty(ac) && MAINLAND_CHINA_ADVERT_CODES.contains(ac)) {
            return CURRENCY_CNY;
        }
        return CURRENCY_USD;
    }

    public void callbackClick() {
        // Sync runs first, so the lifecycle object holds this adapter's current state before the
        // click is marked and tracked.
        lifecycleProperties.syncFromAdapter(this);
        lifecycleProperties.markClicked();
        lifecycleProperties.trackClick();
    }

    /**
     * Empty here; the no-argument overload forwards to it with null.
     */
    public void callbackLoad(Yodo1MasAdRequestResultInfo adRequestResultInfo) {

    }

    public void callbackLoad() {

        callbackLoad(null);
    }

    public void callbackError(Yodo1MasError error, int adCode, String adMsg) {
        callbackError(error, adCode, adMsg, null);
    }

    public void callbackError(Yodo1MasError error, int adCode, String adMsg, Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        // The int error code is turned into a String for the shared overload.
        callbackError(error, String.valueOf(adCode), adMsg, adRequestResultInfo);
    }

    public void callbackError(Yodo1MasError error, String adCode, String adMsg) {
        callbackError(error, adCode, adMsg, null);
    }

    private void callbackError(Yodo1MasError error, String adCode, String adMsg, Yodo1MasAdRequestResultInfo adRequestResultInfo) {

        // Every overload reaches this clearing step first, whatever the error code, so any error
        // drops the previous impression's source, unit, creative, impression id and revenue.
        adSource = "";
        adSourceUnitId = "";
        adCreativeId = "";
        adImpressionId = "";
        revenue = 0;

        // Only two codes get handling beyond the clearing above; any other code leaves
        // lifecycleProperties untouched and tracks nothing.
        if (error.getCode() == -600202) {
            // adSessionId is not cleared; only the lifecycle state is reset.
            lifecycleProperties.reset();
            return;
        }

        // This code is reported as a failed show: result FAIL, the code and message when
        // non-empty, then trackShow and trackImpression(false).
        if (error.getCode() == -600201) {
            lifecycleProperties.syncFromAdapter(this);
            lifecycleProperties.setAdResult(Yodo1MasDataAnalytics.AdResult.FAIL.name);
            if (!TextUtils.isEmpty(adCode)) {
                lifecycleProperties.setAdErrorCode(adCode);
            }
            if (!TextUtils.isEmpty(adMsg)) {
                lifecycleProperties.setAdErrorMessage(adMsg);
            }
            lifecycleProperties.trackShow();
            lifecycleProperties.trackImpression(false);
        }
    }

    public void callbackOpen() {
        // The result is set to SUCCESS on every open. shouldTrackShowOnOpen and
        // shouldTrackShowOnPayRevenue are exact complements, so for a given format and advert code
        // the show is tracked from exactly one of callbackOpen and callbackPayRevenue.
        lifecycleProperties.markAdOpened();
        lifecycleProperties.setAdResult(Yodo1MasDataAnalytics.AdResult.SUCCESS.name);
        if (shouldTrackShowOnOpen()) {
            lifecycleProperties.syncFromAdapter(this);
            lifecycleProperties.trackShow();
        }
    }

    public void callbackClose() {
        lifecycleProperties.syncFromAdapter(this);
        // Banner and native impressions are tracked in callbackPayRevenue, so here they skip both
        // the impression and the closed events.
        if (adType != Yodo1Mas.AdType.Banner && adType != Yodo1Mas.AdType.Native) {
            lifecycleProperties.trackImpression(true);
            lifecycleProperties.trackClosed();
        }
        // Clearing and reset come after tracking because the events above are built from the
        // synced impression state.
        adSource = "";
        adSourceUnitId = "";
        adCreativeId = "";
        adImpressionId = "";
        revenue = 0;
        lifecycleProperties.reset();
    }

    public void callbackEarned() {
        lifecycleProperties.markRewardGranted();
        lifecycleProperties.syncFromAdapter(this);
        lifecycleProperties.trackRewardEarned();
    }

    public void callbackPayRevenue() {
        // The order matters: precision is computed before applyRevenueValidity, which checks it,
        // and revenue is rounded to 8 decimals both before and after the token step. Example: an
        // ecpm of 2.5 gives 2.5 / 1000 = 0.0025 per impression.
        revenue = decimalNumber(getEcpm() / 1000);
        revenuePrecision = getRevenuePrecision();
        applyRevenueValidity();
        // The settings token and the checked revenue go to NativeHandler, and its returned value
        // replaces revenue.
        String token = Yodo1MasSettingConfigUtil.getToken(Yodo1MasHelper.getInstance().getApplication());
        revenue = decimalNumber(NativeHandler.getInstance().yodo1MasBinarcyTokenVerify(token, revenue));
        // The network name is stored into networkName before syncFromAdapter runs.
        networkName = getNetworkName();
        lifecycleProperties.syncFromAdapter(this);
        lifecycleProperties.setRevenue(revenue);
        lifecycleProperties.setRevenuePrecision(revenuePrecision);
        lifecycleProperties.setCurrency(currency);

        if (shouldTrackShowOnPayRevenue()) {
            lifecycleProperties.trackShow();
        }

        // Banner and native impressions are counted here because callbackClose skips them.
        if (isBannerOrNativeFormat()) {
            lifecycleProperties.trackImpression(false);
        }

        // Runs last, using the finalized revenue, precision and currency; it reports nothing when
        // revenue ended at 0.
        trackAdRevenueToSabre();
    }

    /**
     * Negative revenue, or revenue of 1.0 or more without a precision, is reset to 0 and marked invalid.
     */
    private void applyRevenueValidity() {
        // Revenue is valid when it is 0 or more and is either below 1.0 or has a non-empty
        // precision. Examples: 0.004 with empty precision is valid, and 1.2 with "exact" is valid.
        // 1.2 with empty precision, or -0.1, becomes 0 and is marked invalid.
        if (!(revenue < 0.0) && (!(revenue >= 1.0) || !TextUtils.isEmpty(revenuePrecision))) {
            lifecycleProperties.setRevenueValid(true);
            return;
        }
        Yodo1MasLog.d(TAG, "Invalid revenue sanitized to 0, revenue=" + revenue + ", precision=" + revenuePrecision);
        revenue = 0;
        lifecycleProperties.setRevenueValid(false);
    }

    public double getRevenue() {
        return revenue;
    }

    /**
     * Builds a new value object on each call. It re-runs getRevenuePrecision and getNetworkName,
     * which can rewrite the revenuePrecision and networkName fields.
     */
    public Yodo1MasAdValue adValue() {
        Yodo1MasAdValue adValue = new Yodo1MasAdValue();
        adValue.setCurrency(currency);
        adValue.setRevenue(revenue);
        adValue.setRevenuePrecision(getRevenuePrecision());
        adValue.setNetworkName(getNetworkName());
        return adValue;
    }

    /**
     * Returns null when unitId is unset; getAppId, getAppKey and getBusinessId behave the same
     * way.
     */
    public String getAdUnitId() {
        String key = null;
        if (unitId != null) {
            key = unitId.adId;
        }
        return key;
    }

    public String getAppId() {
        String appId = null;
        if (unitId != null) {
            appId = unitId.appId;
        }
        return appId;
    }

    public String getAppKey() {
        String appKey = null;
        if (unitId != null) {
            appKey = unitId.appKey;
        }
        return appKey;
    }

    public String getBusinessId() {
        String businessId = null;
        if (unitId != null) {
            businessId = unitId.businessId;
        }
        return businessId;
    }

    public double getEcpm() {

        // The placement price is used only under Manual pricing; every other type, including None
        // and Mediation, returns the ecpm field. Example: a placement price of 3.0 with type
        // "auto" and an ecpm of 1.8 gives 1.8.
        double e = 0;
        if (unitId != null && unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement) {
            e = ((Yodo1MasNetworkPlacement) unitId.object).price;
        }
        if (getPriceType() != Yodo1MasAdPriceType.Manual) {
            e = ecpm;
        }
        return e;
    }

    /**
     * Gives None when unitId is null or the placement's price_type matches none of the four
     * strings, and Mediation when unitId.object is not a placement, including null. Matching is
     * exact, so "Manual" gives None.
     */
    public Yodo1MasAdPriceType getPriceType() {
        Yodo1MasAdPriceType type = Yodo1MasAdPriceType.None;
        if (unitId != null) {
            if (unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement) {
                Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement) unitId.object;
                if (placement.price_type.equals("auto")) {
                    type = Yodo1MasAdPriceType.Auto;
                } else if (placement.price_type.equals("manual")) {
                    type = Yodo1MasAdPriceType.Manual;
                } else if (placement.price_type.equals("bidding")) {
                    type = Yodo1MasAdPriceType.Bidding;
                } else if (placement.price_type.equals("client bidding")) {
                    type = Yodo1MasAdPriceType.ClientBidding;
                }
            } else {
                type = Yodo1MasAdPriceType.Mediation;
            }
        }
        return type;
    }

    public Yodo1MasAdapterBase getNetworkAdapter() {
        // Looks up the adapter by the unit's network name; with a null unitId, the lookup gets
        // null.
        return Yodo1MasHelper.getInstance().getAdapter(unitId != null ? unitId.networkName : null);
    }

    public boolean isNetworkInited() {
        Yodo1MasAdapterBase adapter = getNetworkAdapter();
        return adapter != null && adapter.isInitSDK();
    }

    public boolean isNetworkInitCompleted() {
        Yodo1MasAdapterBase adapter = getNetworkAdapter();
        return adapter != null && adapter.isSdkInitCompleted();
    }

    /**
     * With no adapter, the listener is called at once with false instead of being registered.
     */
    public void waitForNetworkInit(Yodo1MasAdapterBase.InitCompletionListener listener) {
        Yodo1MasAdapterBase adapter = getNetworkAdapter();
        if (adapter != null) {
            adapter.registerInitCompletionListener(listener);
        } else {
            listener.onInitCompleted(false);
        }
    }

    public String getNetworkName() {
        // Under Mediation, the name is recomputed from adSource and cached in networkName. Other
        // types return whatever networkName already holds, which may be null.
        if (getPriceType() == Yodo1MasAdPriceType.Mediation) {
            networkName = Yodo1MasNetworkNameUtils.getNetworkName(adSource);
        }
        return networkName;
    }

    /**
     * Mediation pricing keeps the existing precision. The "drateno" advert code always ends up with
     * an empty precision, whatever the pricing type. Under applyRevenueValidity, that means any
     * revenue of 1.0 or more from it is zeroed.
     */
    public String getRevenuePrecision() {
        // Writes its result into revenuePrecision as a side effect; Mediation and None keep the
        // previous value.
        Yodo1MasAdPriceType type = getPriceType();
        if (type == Yodo1MasAdPriceType.Mediation) {

        } else if (type == Yodo1MasAdPriceType.Manual) {
            revenuePrecision = "publisher_defined";
        } else if (type == Yodo1MasAdPriceType.Bidding || type == Yodo1MasAdPriceType.ClientBidding) {
            revenuePrecision = "exact";
        } else if (type == Yodo1MasAdPriceType.Auto) {
            revenuePrecision = "estimated";
        }
        if (TextUtils.equals(advertCode, "drateno")) {
            revenuePrecision = "";
        }
        return revenuePrecision;
    }

    public boolean isBidder() {
        // && binds tighter than ||, so this is true for client bidding, or for Mediation pricing
        // with one exact uppercase advert code.
        return isClientBidding() || getPriceType() == Yodo1MasAdPriceType.Mediation && TextUtils.equals(advertCode, "APPLOVIN");
    }

    public boolean isClientBidding() {
        return getPriceType() == Yodo1MasAdPriceType.ClientBidding;
    }

    public void destroy() {

    }

    public void notifyWin(@Nullable Double price, @Nullable String currency) {
    }

    public void notifyLoss(@Nullable Double price, @Nullable String currency, int lossReason) {
    }

    /**
     * Rounds half-up to 8 decimal places using BigDecimal.valueOf. Example: 0.0123456789 becomes
     * 0.01234568, and 0.000000005 becomes 0.00000001.
     */
    private double decimalNumber(double number) {

        BigDecimal bigDecimal = BigDecimal.valueOf(number);
        int area = 8;
        bigDecimal = bigDecimal.setScale(area, RoundingMode.HALF_UP);
        double result = bigDecimal.doubleValue();
        return result;
    }

    private boolean isBannerOrNativeFormat() {
        return adType == Yodo1Mas.AdType.Banner || adType == Yodo1Mas.AdType.Native;
    }

    /**
     * True only for non-banner, non-native formats whose advert code calls back pay revenue before
     * show; its negation is shouldTrackShowOnPayRevenue.
     */
    private boolean shouldTrackShowOnOpen() {
        return !isBannerOrNativeFormat()
                && Yodo1MasAdUtil.shouldCallbackPayRevenueBeforeShow(advertCode);
    }

    private boolean shouldTrackShowOnPayRevenue() {
        return isBannerOrNativeFormat()
                || !Yodo1MasAdUtil.shouldCallbackPayRevenueBeforeShow(advertCode);
    }

    /**
     * Builds a JSONObject with adType, revenue, networkName, unitId, and other info,
     * then passes it to Yodo1SabreReflector.
     */
    private void trackAdRevenueToSabre() {
        // Without an adType there is no name to send, so nothing is reported.
        if (adType == null) {
            Yodo1MasLog.d(TAG, "trackAdRevenueToSabre: adType is null");
            return;
        }

        JSONObject adValueJson = new JSONObject();
        try {
            adValueJson.put("adType", adType.getName());
            adValueJson.put("revenue", revenue);
            adValueJson.put("currency", currency);
            adValueJson.put("networkName", getNetworkName());
            adValueJson.put("adNetworkName", getNetworkName());
            adValueJson.put("adNetwork", advertCode);
            adValueJson.put("adNetworkVersion", sdkVersion);
            adValueJson.put("adNetworkUnitId", adNetworkUnitId);
            // adSource is added only under Mediation pricing; other types omit the key entirely.
            if (getPriceType() == Yodo1MasAdPriceType.Mediation) {
                adValueJson.put("adSource", !TextUtils.isEmpty(adSource) ? adSource : "");
            }
            adValueJson.put("adSourceUnitId", adSourceUnitId);
            adValueJson.put("revenuePrecision", revenuePrecision);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "trackAdRevenueToSabre build json error: " + e.getMessage());
            return;
        }

        // Guard: skip tracking if critical fields are missing
        double revenueVal = adValueJson.optDouble("revenue", 0);
        // In org.json, putting a null value removes the key, so a null currency or network name is
        // absent here and optString returns the null default.
        String adTypeVal = adValueJson.optString("adType", null);
        String currencyVal = adValueJson.optString("currency", null);
        String networkNameVal = adValueJson.optString("networkName", null);
        String adNetworkNameVal = adValueJson.optString("adNetworkName", null);
        // Zero revenue, including revenue zeroed by applyRevenueValidity, also skips reporting.
        // networkName and adNetworkName come from the same getNetworkName call, so they pass or
        // fail together.
        if (revenueVal == 0 || TextUtils.isEmpty(adTypeVal) || TextUtils.isEmpty(currencyVal)
                || TextUtils.isEmpty(networkNameVal) || TextUtils.isEmpty(adNetworkNameVal)) {
            return;
        }

        Yodo1SabreReflector.getInstance().trackAdRevenue(adValueJson);
    }
}
