package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class AdViewAdapter(
    adView: Any?,
    classNames: List<String>?,
    eventBus: EventBus?,
    private val adFormat: AdFormat,
    var extraData: MediatorExtraData,
    var metaDataExtractor: AdContentBase<Any>?,
) :
    BaseAdBlocker(
        classNames,
        eventBus
    ) {

    init {
        // Only a weak reference to the ad view is kept, so the view can be collected while this
        // adapter lives on.
        setAdViewRef(WeakReference(adView))
    }

    override fun getPlacementId(): String? = extraData.getPlacementId()

    /**
     * These accessors throw if extraData has no value for them.
     */
    override fun getAdFormatInfo(): AdFormatInfo = extraData.getAdFormatInfo(adFormat)!!

    override fun getMediationSdk(): AdSdk = extraData.getMediationSdk()!!

    override fun getAdUnitId(): String = extraData.getAdUnitId()!!

    override fun getMetaData(): String? = metaDataExtractor?.getMetaData()

    override fun getBidId(): String? = null

    override fun getAdNetwork(): AdSdk = AdSdk.ADMOB

    override fun getContentExtractor(): AdContentBase<Any>? = metaDataExtractor

    override fun getAdObject(): Nothing? = null

    override fun extractCreativeId(objectToSearch: Any?): String {

        // A creative id from the mediator provider takes priority; the content extractor and then
        // the extra data are only tried when earlier sources give nothing.
        MediatorCreativeIdProvider.getCreativeId(getMediationSdk(), extraData)?.let { return it }

        metaDataExtractor?.let { metaDataExtractor ->
            val creativeId = metaDataExtractor.getCreativeId(resolveSearchObject(objectToSearch))
            if (!creativeId.isNullOrEmpty()) {
                return creativeId
            }
        }

        val creativeId = extraData.findCreativeId(getMediationSdk(), getAdNetwork())
        if (!creativeId.isNullOrEmpty()) {
            return creativeId
        }

        // An empty string, never null, means no creative id was found.
        return ""
    }

    // These mediators hand over the ad object directly; the others prefer the tracked ad view.
    fun resolveSearchObject(objectToSearch: Any?): Any? {
        return when (extraData.getMediationSdk()) {
            AdSdk.LEVELPLAY, AdSdk.IRONSOURCE, AdSdk.MAX -> objectToSearch ?: getAdView()
            else -> getAdView() ?: objectToSearch
        }
    }

    override fun detachContent() {
        metaDataExtractor?.detach()
    }

    override fun release() {
        super.release()
        // After release, metadata, content and creative id lookups through the extractor yield
        // nothing.
        metaDataExtractor = null
        extraData.release()
    }

    override fun onAdLoaded(adObject: Any?) {
        // The extractor attaches only while the weak view reference is still present.
        getAdViewRef()?.let {
            metaDataExtractor?.attach(it)
        }
    }

}
