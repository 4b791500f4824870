/*
 * Controls a Prebid native banner through BlockableAdController, built with a PREBID banner
 * features manager that carries a VAST volume adapter. Construction prepares the ad from the
 * params' view and mediator data. createAdAdapter wraps any in-app bidding data in a
 * PrebidAdWrapper. displayAd posts player-data-ready only once until destroy, which also detaches
 * the VAST verifier and resets that guard.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.atomic.AtomicBoolean

class PrebidNativeBannerAdapter(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, AdFeaturesManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.lifecycleHandle,
            AdSdk.PREBID,
            emptyList(),
            AdFormat.BANNER,
            adNetworkParams.mediatorExtraData.mediationSdk,
            adNetworkParams.mediatorExtraData.adUnitId,
            ExoPlayerVolumeAdapter(PlayerParams(
                AdSdk.PREBID,
                AdFormat.BANNER,
                AdDataType.VAST,
                adNetworkParams.lifecycleHandle,
                AdObjectType.UNCACHEABLE))
        )
    ), false
    ) {

    val dataSent = AtomicBoolean(false)

    /**
     * Nulled in destroy, so a second destroy skips the detach.
     */
    private var vastVerifier: VastPlayerVerifier? = VastPlayerVerifier(
        adNetworkParams.eventBus,
        PlayerParams(
            AdSdk.PREBID,
            AdFormat.BANNER,
            AdDataType.VAST,
            adNetworkParams.lifecycleHandle,
            AdObjectType.UNCACHEABLE)
    )

    init {
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Leaves adapter null when the params carry no in-app bidding data; the cast throws if
        // adHandle is not a PrebidAdDataExtractor.
        adapter = getParams().inAppBidding?.let { prebidAdData ->
            PrebidAdWrapper(
                prebidAdData,
                null,
                getParams().adHandle as PrebidAdDataExtractor,
                mediatorExtraData,
                AdType2.NATIVE_BANNER_AD,
                eventDispatcher
            )
        }
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun displayAd(view: Any?) {
        // After the first call, every later call returns here until destroy sets the flag back to
        // false.
        if (dataSent.get()) return
        dataSent.set(true)

        getParams().eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, view)

    }

    override fun destroy() {
        super.destroy()
        vastVerifier?.detach()
        vastVerifier = null
        dataSent.set(false)
    }

}
