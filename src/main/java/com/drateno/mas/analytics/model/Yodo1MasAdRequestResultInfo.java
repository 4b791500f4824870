package com.drateno.mas.analytics.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of one adapter's request for the adRequestV2 event: the mediation that served it (DRATENO for a network
 * the layer calls directly), the source network, the creative, the ad-quality verdict, how long it took, and the
 * waterfall entries it tried (each {"network", "unitId", "result", "duration", "errorCode", "errorMessage"}).
 */
public class Yodo1MasAdRequestResultInfo {
    /**
     * The strings start empty rather than null, because JSONObject.put drops a key whose value is
     * null.
     */
    public String mediationName = "";
    public String adCurrentMediation = "";
    public String adCurrentSource = "";
    public String adCreativeId = "";
    public String adQualityResult = "";
    public long duration;
    public List<JSONObject> waterfallInfoList = new ArrayList<>();
}
