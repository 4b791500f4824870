package com.drateno.mas.analytics.model;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.Yodo1MasPropertyKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One load of a full-screen ad, from its start to its result, as the adRequestV2 event reports it: the winner's
 * mediation, network and units, or the error; the mediations asked (merged by name) and every waterfall entry tried.
 */
public class Yodo1MasAdRequestTrackData {
    public Yodo1Mas.AdType adType;
    public String adSessionId;
    public long startTime;
    public long adDuration;
    public String adCurrentMediation;
    public String adMediationUnitId;
    public String adCurrentSource;
    public String adNetworkName;
    public String adSourceUnitId;
    public String adNetworkUnitId;
    public String adCreativeId;
    public String adErrorCode;
    public String adErrorMessage;
    public Yodo1MasDataAnalytics.AdResult adResult;
    /** The state of the device's connection when the load started ("wifi", "cellular", "timeout", ...). */
    public String networkConnectivity;
    /**
     * Keyed by mediation name: a second result for the same name replaces the entry but keeps its
     * first position in the mediations array.
     */
    public final Map<String, Yodo1MasMediationInfo> mediationList = new LinkedHashMap<>();
    public final List<JSONObject> waterfallList = new ArrayList<>();

    /**
     * A null field is left out of the event, since JSONObject.put removes the key when the value
     * is null.
     */
    public JSONObject toTrackJson() {
        JSONObject json = new JSONObject();
        try {
            // A null adType or adResult leaves its key out instead of failing.
            json.put(Yodo1MasPropertyKey.AD_TYPE, adType != null ? adType.getName() : null);
            json.put(Yodo1MasPropertyKey.AD_SESSION_ID, adSessionId);
            json.put(Yodo1MasPropertyKey.AD_DURATION, adDuration);
            json.put(Yodo1MasPropertyKey.AD_MEDIATION, adCurrentMediation);
            json.put(Yodo1MasPropertyKey.AD_MEDIATION_UNIT_ID, adMediationUnitId);
            json.put(Yodo1MasPropertyKey.AD_SOURCE, adCurrentSource);
            json.put(Yodo1MasPropertyKey.AD_NETWORK_NAME, adNetworkName);
            json.put(Yodo1MasPropertyKey.AD_SOURCE_UNIT_ID, adSourceUnitId);
            json.put(Yodo1MasPropertyKey.AD_NETWORK_UNIT_ID, adNetworkUnitId);
            json.put(Yodo1MasPropertyKey.AD_CREATIVE_ID, adCreativeId);
            json.put(Yodo1MasPropertyKey.AD_ERROR_CODE, adErrorCode);
            json.put(Yodo1MasPropertyKey.AD_ERROR_MESSAGE, adErrorMessage);
            json.put(Yodo1MasPropertyKey.AD_RESULT, adResult != null ? adResult.name : null);
            json.put(Yodo1MasPropertyKey.NETWORK_CONNECTIVITY, networkConnectivity);
            JSONArray mediations = new JSONArray();
            for (Yodo1MasMediationInfo info : mediationList.values()) {
                mediations.put(info.toJson());
            }
            json.put(Yodo1MasPropertyKey.MEDIATIONS, mediations);
            json.put(Yodo1MasPropertyKey.WATERFALLS, new JSONArray(waterfallList));
        } catch (JSONException ignored) {
            // Only a non-finite number can fail here, and the request durations are whole numbers.
        }
        // After a failure, the keys put so far are kept and returned.
        return json;
    }

    /** One mediation's part in the load: its name, the time it took and its ad-quality verdict. */
    public static class Yodo1MasMediationInfo {
        public String name;
        public long duration;
        public String adQualityResult;

        /**
         * Copies the values, so later changes to resultInfo don't reach this entry.
         */
        public Yodo1MasMediationInfo(Yodo1MasAdRequestResultInfo resultInfo) {
            name = resultInfo.mediationName;
            duration = resultInfo.duration;
            adQualityResult = resultInfo.adQualityResult;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put(Yodo1MasPropertyKey.DURATION, duration);
            json.put(Yodo1MasPropertyKey.AD_QUALITY_RESULT, adQualityResult);
            return json;
        }
    }
}
