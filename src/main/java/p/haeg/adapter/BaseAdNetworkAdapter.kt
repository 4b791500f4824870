package p.haeg.adapter

import org.json.JSONObject

/**
 * Base of the controllers of ads whose content the network hands over as JSON (Bigo, Pangle,
 * Yandex, Vungle, Mintegral and AdMob banner, ...): on top of AdBaseController's verifier and
 * reporter, it reads the ad's JSON once the ad is on screen and hands it to the verifier as the
 * ad's content JSON.
 *
 * A subclass builds its ad wrapper in [createAdAdapter] and says where the JSON is: [resolveView]
 * (what to read inside the shown view), [resolveAdContent] (the ad's content) and [extractJson]
 * (the JSON in that content). It calls [prepareAd] from its init and may fetch its network config
 * again in [reload].
 */
abstract class BaseAdNetworkAdapter(
    adNetworkParams: AdParams,
    featuresManager: AdFeaturesManager,
    providerAdObjectProvided: Boolean,
) : AdBaseController(adNetworkParams, featuresManager, providerAdObjectProvided) {

    val adParams: AdParams
        get() = getParams()

    val eventBus: EventBus
        get() = eventDispatcher

    /** The ad wrapper (AdBaseController's adWrapper) that createAdAdapter builds. */
    var adController: AdController?
        get() = adWrapper
        set(value) {
            adWrapper = value
        }

    /**
     * Builds the ad wrapper for [adObject] and starts the verifier and reporter on it, with no
     * template type; [dataEnricher] fills the ad's request from its content.
     */
    fun prepareAd(adObject: Any?, mediatorExtraData: MediatorExtraData, dataEnricher: DataEnricher2?) {
        initAd(adObject, mediatorExtraData, null, dataEnricher)
    }

    final override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Final, so every subclass builds its wrapper through createAdAdapter.
        createAdAdapter(adObject, mediatorExtraData)
    }

    /** Sets adController to the network's wrapper of [adObject]; leaves it as is without both. */
    abstract fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?)

    /** What inside the shown [view] the ad's content is read from; null reads it from the view. */
    abstract fun resolveView(view: Any?): Any?

    /**
     * The ad's content, found from [view] and the markup of the ad's content handle ([adContent],
     * null when it has none); null when there is none yet.
     */
    abstract fun resolveAdContent(view: Any?, adContent: String?): Any?

    /** The ad's JSON in [data], what resolveAdContent returned; null when it holds none. */
    abstract fun extractJson(data: Any): JSONObject?

    /**
     * A new ad was loaded into the same controller (a banner's refresh): the wrapper is built again
     * for the params' ad. Subclasses fetch their network config again after this.
     */
    open fun reload() {
        // The previous ad's wrapper is destroyed and cleared before one is built for the params'
        // current ad view, with no data enricher.
        adWrapper?.destroy()
        adWrapper = null
        prepareAd(adParams.adView, adParams.mediatorExtraData, null)
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // A load time is set from the first load on, so only a later load counts as a reload.
        if (loadTimestamp() > 0) {
            // Rebuilding before super.onAdLoaded means the new wrapper, not the previous ad's,
            // takes this load.
            reload()
        }
        super.onAdLoaded(adNetworkView)
    }

    /** displayAd ends here too, also where a subclass's displayAd calls it straight. */
    override fun onAdDisplayed(adNetworkView: Any?) {
        super.onAdDisplayed(adNetworkView)
        // The display is handled first, then the content is read.
        attachView(adNetworkView)
    }

    /**
     * The ad's [view] is on screen: its JSON is read and sent to the verifier; nothing is sent
     * while any step finds nothing.
     */
    open fun attachView(view: Any?) {
        // When resolveView gives null, the shown view itself is searched.
        val target = resolveView(view) ?: view
        val content = resolveAdContent(target, adParams.adHandle?.getAdContent()) ?: return
        val json = extractJson(content) ?: return
        // Without a verifier, the JSON is dropped.
        verifier?.sendJsonEvent(json)
    }
}
