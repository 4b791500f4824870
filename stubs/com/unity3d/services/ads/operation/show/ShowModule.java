// Stand-in for the Unity Ads SDK's ShowModule: the SDK's one module that runs the show of an ad and is told how the
// show of a placement ended. The stand-in shows nothing itself; it keeps the last state told for each placement.
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.UnityAds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ShowModule {
    private static final ShowModule INSTANCE = new ShowModule();

    private final Map<String, UnityAds.UnityAdsShowCompletionState> completionStates =
            Collections.synchronizedMap(new HashMap<>());

    private ShowModule() {
    }

    public static ShowModule getInstance() {
        return INSTANCE;
    }

    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        completionStates.put(placementId, state);
    }
}
