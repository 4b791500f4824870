package p.haeg.adapter

import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.show.ShowModule

interface UnityAdsShowListener {

    /**
     * Notifies the Unity SDK that the ad show operation has completed,
     * provided that Unity's [ShowModule] class is available.
     *
     * @param pid Placement ID used in the ad show operation.
     */
    fun notifyShowComplete(pid: String?) {
        // Both checks must pass; a null pid or a missing ShowModule class makes this a silent
        // no-op.
        if (pid != null && ClassChecker.isClassAvailable("com.unity3d.services.ads.operation.show.ShowModule")) {
            // Always reports COMPLETED, whatever the real outcome of the show.
            ShowModule.getInstance().onUnityAdsShowComplete(
                pid,
                UnityAds.UnityAdsShowCompletionState.COMPLETED
            )
        }
    }
}
