/*
 * Controls Yandex rewarded ads on top of a blockable ad controller. The companion builds a
 * features manager that watches for the Yandex ad activity, and its player muter is a player view
 * finder set up for the rewarded audio track as VAST data. On construction the adapter loads the
 * registry's Yandex rewarded config and then prepares the ad. When the ad activity is displayed,
 * that activity is posted as player data ready, and each pause reloads the config.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class YandexRewardedAdapter2(
    adParams: AdParams
) : BlockableAdController(
    adParams,
    createExtractorConfig(adParams),
    false
) {
    /**
     * This is null when the registry has no config or holds one of another type, because of the
     * safe cast.
     */
    private var yandexRewardedAd: YandexRewardedAd? = null

    /**
     * Kotlin runs initializers in declaration order, so this block runs after the null initializer
     * above. Moving it above the field would let that initializer overwrite the loaded config.
     */
    init {
        updateRewardedAd()
        prepareAd(adParams.adView, adParams.mediatorExtraData, null)
    }

    private fun updateRewardedAd() {
        yandexRewardedAd =
            AdRegistry.getInstance().getConfig(AdSdk.YANDEX, AdFormat.REWARDED) as? YandexRewardedAd
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // If either argument is null, or the handle is not a rewarded handle, adapter is left
        // unchanged.
        if (adView != null && mediatorExtraData != null) {
            (getParams().adHandle as? AdHandleRewarded)?.let {
                adapter = YandexAdWrapper(
                    ad = adView,
                    classNameList = features?.params?.displayActivityClassNameList,
                    adFormat = AdFormat.REWARDED,
                    mediatorExtraData = mediatorExtraData,
                    extractor = it,
                    eventBus = eventDispatcher
                )
            }
        }
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        activity?.let {
            // The event is posted only for a non-null activity, and only after the base handling.
            eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, it)
        }
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // The registry is read again on every pause, so a config replaced in the meantime is
        // picked up.
        updateRewardedAd()
    }

    /**
     * This is DO_NOT_WAIT whatever the ad's state.
     */
    override fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun displayAd(view: Any?) {
        super.displayAd(view)
    }

    companion object {
        private fun createExtractorConfig(adParams: AdParams) = AdFeaturesManager(
            FeaturesParams(
                eventBus = adParams.eventBus,
                coroutineScope = adParams.lifecycleHandle,
                adSdk = AdSdk.YANDEX,
                displayActivityClassNameList = listOf("com.yandex.mobile.ads.common.AdActivity"),
                presentationAdFormat = AdFormat.REWARDED,
                mediationSdk = adParams.mediatorExtraData.mediationSdk,
                adUnitId = adParams.mediatorExtraData.adUnitId,
                playerMuter = createRequestConfig(adParams),
            )
        )

        /**
         * The player lookup targets the rewarded audio track as VAST data, uses the Main and IO
         * dispatchers, and is named after that enum constant.
         */
        private fun createRequestConfig(adParams: AdParams) = ActivityPlayerViewFinder(
            PlayerParams(
                adSdk = AdSdk.YANDEX,
                adFormat = AdFormat.REWARDED,
                adDataType = AdDataType.VAST,
                lifecycleHandle = adParams.lifecycleHandle,
                adObjectType = AdObjectType.YANDEX_REWARDED_AUDIO_TRACK,
                mainDispatcher = Dispatchers.Main,
                ioDispatcher = Dispatchers.IO,
                name = AdObjectType.YANDEX_REWARDED_AUDIO_TRACK.name,
                playerConfigOwner = PlayerConfigOwner.AD,
            )
        )
    }
}
