/*
 * Sits between a Prebid BannerView and its app listener. onLoadAd takes the listener already set
 * on the view by reflection, onShowAd swaps in an internal listener, and that listener forwards
 * the view's events to the saved one. When the view reports a load, the load cycle restarts and
 * handleAdLoaded does one of three things: it reports an unverified ad, hands an embedded banner
 * found on the view's BannerEventHandler to AdManagerBanner, or binds that handler through
 * bindEventHandler to start a GAM-tagged load. externalListener is the shared state: it stays null
 * until onLoadAd finds one, and every forward is skipped while it is null.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.BannerView
import org.prebid.mobile.api.rendering.listeners.BannerViewListener
import org.prebid.mobile.rendering.bidding.interfaces.BannerEventHandler

class PrebidBannerAdapter(val mediationParams: MediationParams) :
    AbstractAdHandler<BannerView>(mediationParams) {

    /** Внешний слушатель, взятый из BannerView через рефлексию */
    var externalListener: BannerViewListener? = null

    /** Внутренний слушатель, который будем вешать на BannerView */
    lateinit var internalAdListener: BannerViewListener

    /**
     * internalAdListener is lateinit and createAdObject returns it, so it is assigned before the
     * load cycle starts; reading it unassigned would throw.
     */
    init {
        createInternalListener()
        runLoadCycle()
    }

    override fun onLoadAd() {
        try {
            adRef.get()?.let { bannerView ->
                val mListenerField = FieldAccessor.getDeclaredMemberField(
                    bannerView.javaClass,
                    "BannerViewListener"
                )
                // A field value of another type gives null here rather than an exception, which
                // leaves forwarding off without reaching the crash report below.
                externalListener =
                    FieldAccessor.getMemberField(bannerView, mListenerField) as? BannerViewListener
            }
        } catch (e: Exception) {
            CrashUploader.uploadGeneralCrash(
                AdType.MISSING_AD_LISTENER,
                "BannerViewListener is Missing Prebid BannerViewListener"
            )
            ErrorLogger.error(e)
        }
    }

    override fun onShowAd() {
        // The check covers a call made before createInternalListener ran; in that case the view
        // keeps its own listener.
        if (::internalAdListener.isInitialized) {
            adRef.get()?.apply {
                setBannerListener(internalAdListener)
            }
        }
    }

    /**
     * Создаём внутренний BannerViewListener,
     * в нём вызываем методы внешнего слушателя (externalListener).
     */
    fun createInternalListener() {
        internalAdListener = object : BannerViewListener {
            override fun onAdDisplayed(bannerView: BannerView?) {
                // The handler is told before the app listener, so it sees the display first.
                adNetworkHandler?.displayAd(bannerView)
                externalListener?.onAdDisplayed(bannerView)
            }


            override fun onAdFailed(bannerView: BannerView?, adException: AdException?) {
                // Пробрасываем вызов дальше
                externalListener?.onAdFailed(bannerView, adException)
            }

            override fun onAdLoaded(bannerView: BannerView?) {

                // The app listener's onAdLoaded is not called here; handleAdLoaded sends it on its
                // blocked path and whenever the view is non-null.
                resetAndRestart()
                handleAdLoaded(bannerView)

            }

            override fun onAdClicked(bannerView: BannerView?) {
                // Пробрасываем
                externalListener?.onAdClicked(bannerView)
            }

            override fun onAdClosed(bannerView: BannerView?) {
                // Пробрасываем
                externalListener?.onAdClosed(bannerView)
            }
        }
    }

    override fun createAdObject(): BannerViewListener = internalAdListener

    /**
     * Создаёт MediatorExtraData по данным eventHandler, запускает загрузку
     * и передаёт загруженную рекламу текущему контроллеру.
     */
    fun bindEventHandler(bannerView: BannerView, eventHandler: BannerEventHandler) {
        val gamAdUnit = BannerEventHandlerReader.getGamAdUnitId(eventHandler)
        val extraData = createMediatorExtraData(
            view = bannerView,
            creativeId = gamAdUnit,
            excludedData = null
        )

        // Width comes from the first configured size and height from the last: for sizes 320x50
        // then 300x250 the format is 320 by 250, and an empty list gives null for both.
        val sizes = bannerView.bidResponse.adUnitConfiguration.sizes
        val adFormatInfo = AdFormatInfo(
            AdFormat.BANNER,
            sizes.firstOrNull()?.width,
            sizes.lastOrNull()?.height
        )
        extraData.setFormatInfo(adFormatInfo)

        loadAd(bannerView, extraData, "PrebidBannerAdapter")
        // When checkAdapter returns true, the cached ad is neither shown nor reported to the
        // handler.
        if (checkAdapter(currentRequest, AdFormat.BANNER)) {
            return
        }

        currentRequest?.apply {
            tryShow(getCachedAd())
            adNetworkHandler?.onAdLoaded(getOrCreateReferent())
        }
    }

    override fun handleAdLoaded(adObject: Any?) {
        callbacks.reset()

        // A non-null reason means the ad is still passed to the app but is reported as not
        // verified instead of being bound; the unit id falls back to an empty string when
        // mediationParams has none.
        val blockReason = MibeFenInternal.instance.directMediationNotVerifyReason
        if (blockReason != null) {
            externalListener?.onAdLoaded(adObject as BannerView?)
            val creativeId = mediationParams.adUnitId
            val blockEvent = AdBlockEvent(
                adFormat = AdFormat.BANNER,
                adUnitId = creativeId.orEmpty(),
                adObject = adRef.get(),
                adSdk = AdSdk.NONE,
                creativeId = null,
                adListener = ahListener,
                notVerifyReason = blockReason
            )
            callbacks.onAdNotVerified(blockEvent)
            return
        }

        // Searches adObject itself (depth 0) for a BannerEventHandler. Without one, the external
        // listener is still told about the loaded ad.
        adObject?.let { adObject ->
            val eventHandler = ReflectionUtils.findInstance(BannerEventHandler::class.java, adObject, 0)

            eventHandler?.let { handler ->
                val embedded = FieldAccessor.getAccessibleField(
                    handler.javaClass,
                    "embeddedBanner"
                )

                embedded?.let { field ->
                    field.isAccessible = true
                    val embeddedView = field.get(handler)
                    // A non-null embedded banner is handled as a GAM banner by a new
                    // AdManagerBanner, and a null one means the handler is bound here instead;
                    // when the field itself is missing, neither runs.
                    if (embeddedView != null) {
                        AdManagerBanner(mediationParams).handleAdLoaded(embeddedView)
                    } else {
                        bindEventHandler(adObject as BannerView, eventHandler)
                    }
                }
            }
            externalListener?.onAdLoaded(adObject as BannerView)
        }

    }

    override fun registerListeners() {
    }

    /**
     * Создаёт MediatorExtraData для BannerView и запоминает creativeId.
     */
    fun createMediatorExtraData(
        view: BannerView,
        creativeId: String?,
        excludedData: Any?
    ): MediatorExtraData {
        // Each call overwrites the handler-wide adUnitId with creativeId, including null.
        adUnitId = creativeId
        val mediatorExtraData = MediatorExtraData(
            AdSdk.GAM,
            view,
            AdFormat.BANNER, creativeId
        )
        return mediatorExtraData
    }
}
