/*
 * Collects tracking data for one ad request and reports it when the request ends.
 * initAdRequestTrackData must run first: it creates the record and starts its clock, and until
 * then the other two methods return without doing anything. updateAdRequestTrackData merges each
 * mediation's result into the record. trackAdRequestV2 stamps the total duration, copies the
 * adapter's source and creative data or the error, and sends the record to Yodo1MasDataAnalytics.
 */
package com.drateno.mas.ad;

import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestTrackData;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;

public class Yodo1MasAdBase {

    private static final String TAG = "Yodo1MasAdBase";

    public String adSessionId;
    public Yodo1MasAdRequestTrackData adRequestTrackData;

    /**
     * Replaces any earlier record, so mediation results merged for a previous request are dropped.
     */
    public void initAdRequestTrackData(Yodo1Mas.AdType adType, String adSessionId) {
        adRequestTrackData = new Yodo1MasAdRequestTrackData();

        adRequestTrackData.adType = adType;
        adRequestTrackData.startTime = System.currentTimeMillis();
        adRequestTrackData.adSessionId = adSessionId;
    }

    public void trackAdRequestV2(Yodo1MasAdAdapterBase adapter, Yodo1MasError adError) {

        if (adRequestTrackData == null) {
            return;
        }
        // Duration is measured from initAdRequestTrackData. For example, a start of 1000 ms and a
        // current time of 1450 ms give 450.
        adRequestTrackData.adDuration = System.currentTimeMillis() - adRequestTrackData.startTime;
        if (adapter != null) {
            // The mediation, source and creative fields fall back to empty strings when the
            // adapter has no adRequestResult.
            adRequestTrackData.adCurrentMediation = adapter.adRequestResult != null ? adapter.adRequestResult.adCurrentMediation : "";
            adRequestTrackData.adMediationUnitId = adapter.getAdUnitId();
            adRequestTrackData.adCurrentSource = adapter.adRequestResult != null ? adapter.adRequestResult.adCurrentSource : "";
            adRequestTrackData.adNetworkName = Yodo1MasNetworkNameUtils.getNetworkName(adapter.adSource);
            adRequestTrackData.adSourceUnitId = adapter.adSourceUnitId;
            // The network unit id uses the source unit id when it is non-empty, otherwise the
            // adapter's own network unit id.
            adRequestTrackData.adNetworkUnitId = !TextUtils.isEmpty(adRequestTrackData.adSourceUnitId) ?
                    adapter.adSourceUnitId : adapter.adNetworkUnitId;
            adRequestTrackData.adCreativeId = adapter.adRequestResult != null &&
                    adapter.adRequestResult.adCreativeId != null ? adapter.adRequestResult.adCreativeId : "";
        } else {
            adRequestTrackData.adCurrentMediation = "";
            adRequestTrackData.adMediationUnitId = "";
            adRequestTrackData.adCurrentSource = "";
            adRequestTrackData.adNetworkName = "";
            adRequestTrackData.adSourceUnitId = "";
            adRequestTrackData.adNetworkUnitId = "";
            adRequestTrackData.adCreativeId = "";

            // The error is recorded only when no adapter is given, which matches the FAIL result
            // below; with an adapter, adError is not read.
            if (adError != null) {
                adRequestTrackData.adErrorCode = "" + adError.getCode();
                adRequestTrackData.adErrorMessage = adError.getMessage();
            }
        }
        adRequestTrackData.adResult = adapter != null ? Yodo1MasDataAnalytics.AdResult.SUCCESS : Yodo1MasDataAnalytics.AdResult.FAIL;

        Yodo1MasDataAnalytics.trackAdRequestV2(adRequestTrackData.toTrackJson());
    }

    public void updateAdRequestTrackData(Yodo1MasAdRequestResultInfo adRequestResultInfo) {

        if (adRequestTrackData == null || adRequestResultInfo == null) {
            return;
        }

        Yodo1MasAdRequestTrackData.Yodo1MasMediationInfo mediation = new Yodo1MasAdRequestTrackData.Yodo1MasMediationInfo(adRequestResultInfo);
        // When a mediation name reports again, durations are added, and an earlier quality result
        // is kept if the new one is empty. Example: 120 ms then 80 ms is stored as 200 ms.
        if (adRequestTrackData.mediationList.containsKey(adRequestResultInfo.mediationName)) {
            Yodo1MasAdRequestTrackData.Yodo1MasMediationInfo temp = adRequestTrackData.mediationList.get(adRequestResultInfo.mediationName);
            if (temp != null) {
                mediation.duration = mediation.duration + temp.duration;
                if (TextUtils.isEmpty(mediation.adQualityResult)
                        && !TextUtils.isEmpty(temp.adQualityResult)) {
                    mediation.adQualityResult = temp.adQualityResult;
                }
            }
        }
        // Keyed by mediation.name, so a later report replaces the entry with the merged one.
        adRequestTrackData.mediationList.put(mediation.name, mediation);

        // Waterfall entries from each result are appended to the record's list; a null or empty
        // list adds nothing.
        if (adRequestResultInfo.waterfallInfoList != null && !adRequestResultInfo.waterfallInfoList.isEmpty()) {
            adRequestTrackData.waterfallList.addAll(adRequestResultInfo.waterfallInfoList);
        }
    }
}
