// Stand-in for the Unity Ads SDK's UnityAds: only the states in which an ad's show can end.
package com.unity3d.ads;

public final class UnityAds {
    private UnityAds() {
    }

    public enum UnityAdsShowCompletionState {
        /**
         * Only COMPLETED exists in this stub, unlike the Unity Ads enum, which also has SKIPPED.
         */
        COMPLETED
    }
}
