/*
 * Controller for a rewarded ad played through a PubMatic player with VAST data. The companion
 * builds the features manager, including the player adapter, before the base constructor runs.
 * Init then prepares the ad and tags the session with the ad handle's identifier. createAdAdapter
 * makes a MediatedAdBlocker only when the view, the mediator data and an AdContentBase handle are
 * all present.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import unnamed.resolveFeatureOptions

internal class RewardedPlayerAdapter(
    adNetworkParams: AdNetworkParams
) : BlockableAdController(
    adNetworkParams,
    createAdContainer(adNetworkParams),
    false
) {
    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.adInfo, null)
        session.setTag(adNetworkParams.adHandle?.identifier)
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView != null && mediatorExtraData != null) {
            (adParams.adHandle as? AdContentBase<*>)?.let { adCacheHolder ->
                adapter = MediatedAdBlocker(
                    adView,
                    featuresManager?.params?.displayActivityClassNameList,
                    AdFormat.REWARDED,
                    mediatorExtraData,
                    adCacheHolder,
                    eventBus,
                )
            }
        }
    }
    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // Posted after the base handling, so ON_AD_PLAYER_DATA_READY listeners get the displayed
        // activity, which may be null.
        eventBus.post(
            AdEvent.ON_AD_PLAYER_DATA_READY,
            activity
        )
    }
    override fun displayAd(view: Any?) {
        handleAdView(view)
    }

    companion object {
        /**
         * Both builders use adUnit!!, so a null ad unit throws NullPointerException while the
         * controller is being constructed.
         */
        fun createAdContainer(adNetworkParams: AdNetworkParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    adNetworkParams.adInfo.adUnit!!,
                    listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                    AdFormat.REWARDED,
                    resolveFeatureOptions(adNetworkParams),
                    adNetworkParams.adInfo.extraParams,
                    createAdRequest(adNetworkParams)
                )
            )
        }

        fun createAdRequest(adNetworkParams: AdNetworkParams): PubMaticPlayerAdapter {
            return PubMaticPlayerAdapter(
                PlayerParams(
                    adNetworkParams.adInfo.adUnit!!,
                    AdFormat.REWARDED,
                    AdDataType.VAST,
                    adNetworkParams.lifecycleHandle,
                    AdObjectType.UNCACHEABLE,
                    Dispatchers.Main,
                    Dispatchers.IO,
                    null,
                    PlayerConfigOwner.AD
                )
            )
        }
    }


}
