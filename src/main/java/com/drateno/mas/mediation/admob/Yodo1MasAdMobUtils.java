/*
 * Formats log lines and derives reporting values from an AdMob load result: the ad source name,
 * that source's own unit id, the response id and a text label for a revenue precision code. All
 * methods are static and keep no state. The adapters call them after a load succeeds, passing the
 * ad's ResponseInfo, and most return null when that info or its loaded adapter entry is missing.
 */
package com.drateno.mas.mediation.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;

public class Yodo1MasAdMobUtils {

    /**
     * Joins the callback name, ad type and the error's own string form into one line; adError must
     * not be null because toString is called on it.
     */
    public static String getAdErrorFormatString(String method, String adType, AdError adError) {
        String message = adError.toString();
        return "method: " + method + ", "
                + adType + ", error: "
                + message;
    }

    /**
     * Returns the last dot-separated segment of a class name, so "a.b.SomeAdapter" gives
     * "SomeAdapter". Null, empty or dot-free names give the empty string, and so does "a." because
     * split drops the trailing empty piece and leaves one element.
     */
    private static String getAdSource(String className) {
        String adSource = "";
        if (!TextUtils.isEmpty(className)) {
            if (className.contains(".")) {
                String[] strings = className.split("\\.");
                if (strings.length > 1) {
                    adSource = strings[strings.length - 1];
                }
            }
        }
        return adSource;
    }

    /**
     * Uses the source name reported by the loaded adapter, and falls back to the short adapter
     * class name when that name is empty.
     */
    public static String getAdSourceName(ResponseInfo responseInfo) {
        String adSource = null;
        if (responseInfo != null
                && responseInfo.getLoadedAdapterResponseInfo() != null) {
            adSource = responseInfo.getLoadedAdapterResponseInfo().getAdSourceName();
            if (TextUtils.isEmpty(adSource)) {
                adSource = getAdSource(responseInfo.getLoadedAdapterResponseInfo().getAdapterClassName());
            }
        }
        return adSource;
    }

    /**
     * Picks the unit id of the network that served the ad. A source containing "admob" uses the
     * adapter's configured adNetworkUnitId, and one containing "applovin" returns the empty string
     * at once. Any other source reads the first credential key present, in the order below, so a
     * bundle holding both placementID and ad_unit_id yields placementID. The result is null when
     * an input is missing or adSource is null.
     */
    public static String getAdSourceUnitId(ResponseInfo responseInfo, Yodo1MasAdAdapterBase masAdapterBase) {
        String adUniId = null;
        if (responseInfo != null &&
                responseInfo.getLoadedAdapterResponseInfo() != null && masAdapterBase != null) {
            String adSource = masAdapterBase.adSource;
            if (adSource != null) {
                Bundle bundle = responseInfo.getLoadedAdapterResponseInfo().getCredentials();

                if (adSource.toLowerCase().contains("admob")) {
                    if (masAdapterBase.adNetworkUnitId != null && masAdapterBase.adNetworkUnitId.length() > 0) {
                        adUniId = masAdapterBase.adNetworkUnitId;
                    } else {
                        adUniId = "";
                    }
                } else if (adSource.toLowerCase().contains("applovin")) {
                    return "";
                } else {
                    // Each network's adapter stores its unit id under its own credential key
                    if (bundle.containsKey("placementID")) {
                        adUniId = bundle.getString("placementID");
                    } else if (bundle.containsKey("ad_unit_id")) {
                        adUniId = bundle.getString("ad_unit_id");
                    } else if (bundle.containsKey("spotId")) {
                        adUniId = bundle.getString("spotId");
                    } else if (bundle.containsKey("zoneId")) {
                        adUniId = bundle.getString("zoneId");
                    } else if (bundle.containsKey("placementid")) {
                        adUniId = bundle.getString("placementid");
                    } else if (bundle.containsKey("placement_id")) {
                        adUniId = bundle.getString("placement_id");
                    } else if (bundle.containsKey("instanceId")) {
                        adUniId = bundle.getString("instanceId");
                    } else {
                        adUniId = "";
                    }
                }

                // When no id was found, the credentials bundle's whole string form is reported
                // instead. The early return for "applovin" skips this step.
                if (TextUtils.isEmpty(adUniId)) {
                    adUniId = bundle.toString();
                }
            }
        }
        return adUniId;
    }

    public static String getFormatString(String method, String adType, String adUnitId, String networkName) {
        return "method: " + method + ", "
                + adType + ", ad unit id: "
                + adUnitId + ", network name: "
                + networkName;
    }

    public static String getResponseId(ResponseInfo responseInfo) {
        String responseId = null;
        if (responseInfo != null) {
            responseId = responseInfo.getResponseId();
        }
        return responseId;
    }

    /**
     * Maps the numeric code to a label, so 1 gives "estimated"; any code outside 0 to 3 leaves the
     * result null.
     */
    public static String getRevenuePrecision(int precision) {
        String precisionString = null;
        switch (precision) {
            case 3:
                precisionString = "exact";
                break;
            case 1:
                precisionString = "estimated";
                break;
            case 2:
                precisionString = "publisher_defined";
                break;
            case 0:
                precisionString = "unknown";
                break;
        }
        return precisionString;
    }

    /**
     * The match is exact and case-sensitive, so "admob" or null returns false.
     */
    public static boolean isAdmobMediation(String mediation) {
        return TextUtils.equals(mediation, "ADMOB");
    }
}
