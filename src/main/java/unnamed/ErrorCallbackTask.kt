package unnamed

import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback
import com.moloco.sdk.publisher.MolocoAdError

/**
 * A task that the Unity bridge posts to its handler; kind picks the body:
 * 28: an ad unit failed to load: tells the bridge's load callback the ad unit and the error's text.
 */
class ErrorCallbackTask(
    private val callback: MolocoUnityLoadCallback,
    private val adUnitId: String,
    private val error: MolocoAdError,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // Kinds other than 28 do nothing; the callback gets the error only as its toString() text.
        when (kind) {
            28 -> callback.onAdLoadFailed(adUnitId, error.toString())
        }
    }
}
