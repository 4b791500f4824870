// Stand-in for the Unity LevelPlay SDK's LevelPlayImpressionData: the data of one ad impression (revenue, currency,
// precision, ...), all of it as one JSON object.
package com.unity3d.mediation.impression;

import org.json.JSONObject;

public class LevelPlayImpressionData {
    private final JSONObject allData;

    public LevelPlayImpressionData(JSONObject allData) {
        this.allData = allData;
    }

    public JSONObject getAllData() {
        return allData;
    }
}
