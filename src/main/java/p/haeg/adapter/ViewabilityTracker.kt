/*
 * Watches the current activity for a TextureView surface listener and posts it on the event bus as
 * player data. Each activity change replaces the running poller with one that searches the
 * activity by reflection, built from the configured initial delay, timeout and delay multiplier.
 * Release stops that poller. Without a poller config nothing is polled.
 */
package p.haeg.adapter

import android.app.Activity
import android.view.TextureView
import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class ViewabilityTracker(
    private var dynamicPollerConfig: RefDynamicPollerConfigAdNetworksDetails?,
    private val exoplayerConfig: RefGenericConfigAdNetworksDetails?,
    private val coroutineScope: CoroutineScope,
    private val eventBus: EventBus,
) {

    private var adLoader: DynamicPoller<*>? = null

    fun release() {
        adLoader?.stopPolling()
        adLoader = null
    }

    private fun createSurfaceListener(activity: Activity?): Any? {
        return try {
            // Search depth comes from the ExoPlayer config's md and is null when that config is
            // missing.
            ReflectionUtils.findInActivity(
                TextureView.SurfaceTextureListener::class.java,
                activity,
                exoplayerConfig?.md
            )
        } catch (e: Exception) {
            // Lookup errors are reported and become null, which the callback skips.
            ErrorReporter.report(e)
            null
        }
    }

    private fun startPolling(activity: Activity) {
        dynamicPollerConfig?.let { pollerConfig ->
            adLoader?.stopPolling()
            adLoader = DynamicPoller.create2(
                dynamicPollerParams = PollerParams(
                    initialDelay = pollerConfig.initialDelayMS,
                    timeout = pollerConfig.timeoutMS,
                    delayMultiplier = pollerConfig.delayMultiplier,
                    scope = coroutineScope,
                    pollingDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Default,

                    tag = "G_javaClass_" + pollerConfig.hashCode() + "_exoplayer",
                    name = "Admob_GAM_Exoplayer",
                ),
                content = { createSurfaceListener(activity) },
                callback = { surfaceEvent ->
                    if (surfaceEvent != null) {
                        eventBus.post(
                            AdEvent.ON_AD_PLAYER_DATA_READY,
                            surfaceEvent
                        )
                    }
                },
            )
        }
    }

    fun onActivityChanged(activity: Activity?) {
        // A null activity leaves any current poller running.
        activity?.let(::startPolling)
    }
}
