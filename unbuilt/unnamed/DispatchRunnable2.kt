/*
 * A Runnable that holds three untyped slots and an integer kind. When run, it casts the slots to
 * the types that kind expects and performs one action. Kinds 0 to 3 feed media-queue state and
 * load or data events to analytics listeners. Kind 4 starts the MintegralMediationAdapter SDK, 5
 * and 6 report an error to or tear down an OMID ad session, 7 syncs a SurfaceView's root surface,
 * and 14 builds a video player. The remaining kinds forward the slots to helpers of the bundled
 * third-party SDKs. Slot order must match the kind, or run fails with ClassCastException.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.AttachedSurfaceControl
import android.view.SurfaceView
import android.view.ViewGroup
import android.window.SurfaceSyncGroup
import com.applovin.sdk.AppLovinPostbackListener
import com.appsflyer.internal.AFb1rSDK
import com.appsflyer.internal.AFd1bSDK
import com.appsflyer.internal.AFi1cSDK
import com.appsflyer.internal.AFi1lSDK
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.ads.mediation.mintegral.MintegralMediationAdapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.iab.omid.library.appodeal.adsession.AdSession
import com.iab.omid.library.appodeal.adsession.ErrorType
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.media.Jq
import com.inmobi.media.Oj
import com.inmobi.media.Pm
import com.inmobi.media.Z3
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback
import com.moloco.sdk.publisher.MolocoAdError
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.core.properties.SdkProperties
import com.drateno.mas.banner.Yodo1MasBannerHelper
import com.drateno.mas.error.Yodo1MasError
import com.drateno.mas.helper.model.Yodo1MasBannerConfig
import org.json.JSONObject
import java.util.concurrent.Callable

class DispatchRunnable2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * The adapter argument is not stored. Settings, context and callback fill the three slots, and
     * kind 4 selects the MintegralMediationAdapter init branch.
     */
    constructor(
        adapter: MintegralMediationAdapter,
        settings: Map<*, *>,
        context: Context,
        callback: InitializationCompleteCallback
    ) : this(settings, context, callback, 4)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val hub = first as PlaybackEventHub
                val queue = second as MediaQueue
                val periodKey = third as MediaPeriodKey?
                val collector = hub.analytics
                val ids = queue.getPeriodIds()
                val tracker = collector.queueTracker
                val player = collector.player
                // The queue's period ids are recorded. When the list is non-empty, its first id
                // becomes fifth and the supplied key becomes sixth; an empty queue leaves both
                // unchanged.
                tracker.second = ImmutableIdList.copyOf(ids)
                if (!ids.isEmpty()) {
                    tracker.fifth = ids.get(0) as MediaPeriodKey?
                    tracker.sixth = periodKey
                }
                // The current period is looked up from the player only when none is known yet,
                // using the new id list, the fifth key and the first info. The tracker is then
                // always refreshed from the player timeline.
                if ((tracker.fourth as MediaPeriodKey?) == null) {
                    tracker.fourth = MultiStateHolder.findCurrent(
                        player,
                        tracker.second as ImmutableIdList,
                        tracker.fifth as MediaPeriodKey?,
                        tracker.first as PeriodInfo?
                    )
                }
                tracker.update((player as PlayerImpl).getTimeline())
            }
            1 -> {
                // Kinds 1 and 2 pass the payload in third together with the target's window index
                // and period key. Kind 3 takes the index and key from an android.util.Pair
                // instead.
                val target = first as DataEventTarget
                (second as DataEventListener).onDataEvent(target.windowIndex, target.periodKey, third as DataInfo)
            }
            2 -> {
                val target = first as LoadEventTarget
                (second as LoadEventListener).onLoadEvent(target.windowIndex, target.periodKey, third as LoadEventInfo)
            }
            3 -> {
                val adapter = first as CallbackAdapter
                val pair = second as Pair<*, *>
                ((adapter.payload as ListenerHolder).listener as AnalyticsCollector)
                    .onDataEvent(pair.first as Int, pair.second as MediaPeriodKey?, third as DataInfo)
            }
            4 -> {
                val settings = first as Map<*, *>
                val context = second as Context
                val callback = third as InitializationCompleteCallback
                // The SDK's completion is routed through a CallbackAdapter of kind 14 that carries
                // both the context and the callback.
                MintegralMediationAdapter.d.init(settings, context, CallbackAdapter(14, context, callback))
            }
            5 -> {
                val tracker = first as OmidTracker
                val type = second as ErrorType
                val message = third as String
                // Any Throwable from the session is logged rather than rethrown, so a failing
                // session cannot break the thread running this. The error event is logged only
                // when a session exists.
                try {
                    val session: AdSession? = tracker.adSession
                    if (session != null) {
                        session.error(type, message)
                        OmidLog.event(tracker.label, "error")
                    }
                } catch (e: Throwable) {
                    OmidLog.error(e)
                }
            }
            6 -> {
                val tracker = first as OmidTracker
                val runnable = second as Runnable?
                val handler = third as Handler?
                try {
                    // The view reference and events handle are cleared before the session
                    // finishes, so they are released even if finish throws. A follow-up runnable
                    // is posted with the tracker's delay only when one was given. In that case
                    // handler must be non-null, or the resulting exception is caught and logged.
                    tracker.viewReference = null
                    tracker.eventsHandle = null
                    val session: AdSession? = tracker.adSession
                    if (session != null) {
                        session.finish()
                    }
                    OmidLog.event(tracker.label, "destroy")
                    if (runnable != null) {
                        handler!!.postDelayed(runnable, tracker.destroyDelayMillis())
                    }
                } catch (e: Throwable) {
                    OmidLog.error(e)
                }
            }
            7 -> {
                val coordinator = first as SurfaceSyncCoordinator
                val view = second as SurfaceView
                val update = third as SurfaceUpdate
                // Nothing happens unless the view has a root surface. Otherwise a new sync group
                // is stored on the coordinator before anything else, the root surface is added and
                // the boolean result is checked, the update runs, and a fresh transaction goes to
                // SurfaceControlCompat.applyOnDraw for the root surface.
                val rootSurfaceControl: AttachedSurfaceControl? = view.rootSurfaceControl
                if (rootSurfaceControl != null) {
                    val group: SurfaceSyncGroup = SurfaceSyncCompat.newSyncGroup()
                    coordinator.syncGroup = group
                    Checks.verify(group.add(rootSurfaceControl, KindRunnable(17)))
                    update.run()
                    SurfaceControlCompat.applyOnDraw(rootSurfaceControl, TransactionFactory.create())
                }
            }
            // Kinds 8 to 13 and 15 to 26, like the final branch, only cast the slots and delegate
            // to static helpers, whose behaviour lives in those helpers.
            8 -> Pm.a(first as Pm, second as Oj, third as Map<*, *>)
            9 -> Pm.a(first as com.inmobi.media.n1, second as Pm, third as InMobiAdRequestStatus)
            10 -> SdkProperties.a(first as IUnityAdsInitializationListener, second as UnityAds.UnityAdsInitializationError, third as String)
            11 -> UnityAds.a(first as IUnityAdsShowListener, second as String, third as Throwable)
            12 -> UnityAds.c(first as IUnityAdsLoadListener, second as String, third as Throwable)
            13 -> Z3.a(first as Z3, second as ViewGroup, third as Jq)
            14 -> {
                val controller = first as VideoPlayerController
                val type = second as String?
                val request = third as PlaybackRequest?
                try {
                    val context = controller.context
                    val player: VideoPlayer
                    if (type == "exo") {
                        PlayerLog.debug("PlayerFactory", "Create player (ExoPlayerImpl)", false)
                        player = ExoVideoPlayer(context)
                    } else {
                        PlayerLog.debug("PlayerFactory", "Create player (MediaPlayerImpl)", false)
                        player = MediaVideoPlayer(context)
                    }
                    player.callback = PlayerEventCallback(controller)
                    // When a binder is present, it is bound to the new player's handle before the
                    // player is published on the controller.
                    val binder = controller.playerBinder
                    if (binder != null) {
                        binder.bind(player.getHandle())
                    }
                    controller.player = player
                    // With asyncLoad, the request, source and a fresh callback go to a SuspendTask
                    // launched on the RemoteMediaLoader's scope. Otherwise the request waits in
                    // pendingRequest and readyListener is told at once.
                    if (controller.config.asyncLoad) {
                        val loader = controller.loader
                        val source = controller.source
                        val callback = PlayerEventCallback(controller)
                        val remote = loader as RemoteMediaLoader
                        SharedUtils.launch(remote.scope, null, null, SuspendTask(remote, request, source, callback, null, 11), 3)
                    } else {
                        controller.pendingRequest = request
                        controller.readyListener.onPlayerReady(controller)
                    }
                } catch (e: Throwable) {
                    PlayerLog.error(e)
                    controller.onError(PlayerFailure(e))
                }
            }
            15 -> com.mbridge.msdk.config.dynamic.binddata.wrapper.a.c(
                first as com.mbridge.msdk.config.dynamic.binddata.wrapper.d, second as String, third
            )
            16 -> com.mbridge.msdk.config.manager.a.b(first as com.mbridge.msdk.config.manager.a, second as Context, third as String)
            17 -> com.applovin.impl.adview.a.n(first as com.applovin.impl.adview.a, second as String, third as String)
            18 -> com.applovin.impl.a1.b(first as com.applovin.impl.a1, second as com.applovin.impl.w0, third as Activity)
            19 -> com.inmobi.media.an.b(first as InMobiUnifiedIdInterface, second as JSONObject, third as Error)
            20 -> com.applovin.impl.sdk.network.b.e(
                first as com.applovin.impl.sdk.network.b, second as com.applovin.impl.sdk.network.d, third as AppLovinPostbackListener
            )
            21 -> AFb1rSDK.a(first as AFb1rSDK, second as Context, third as Intent)
            22 -> AFd1bSDK.d(first as AFd1bSDK, second as Throwable, third as String)
            23 -> AFi1cSDK.a(first as AFi1cSDK, second as AFi1lSDK, third as Runnable)
            24 -> Task.Companion.d(first as CancellationToken, second as TaskCompletionSource<Any?>, third as Callable<Any?>)
            25 -> CustomTabLoginMethodHandler.a(first as CustomTabLoginMethodHandler, second as LoginClient.Request, third as Bundle)
            26 -> NativeAppLoginMethodHandler.a(first as NativeAppLoginMethodHandler, second as LoginClient.Request, third as Bundle)
            // Kinds 27 and 28 report a load failure with the second slot and the error's toString.
            // Kind 27 also requires the AdCreateError subtype.
            27 -> (first as MolocoUnityLoadCallback).onAdLoadFailed(second as String, (third as MolocoAdError.AdCreateError).toString())
            28 -> (first as MolocoUnityLoadCallback).onAdLoadFailed(second as String, (third as MolocoAdError).toString())
            else -> Yodo1MasBannerHelper.a(first as Yodo1MasBannerHelper, second as Yodo1MasBannerConfig, third as Yodo1MasError)
        }
    }
}
