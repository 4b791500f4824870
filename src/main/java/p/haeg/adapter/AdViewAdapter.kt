/*
 * Adapts a mediated ad view to BaseAdBlocker, answering its queries from the MediatorExtraData and
 * the optional content extractor. The view is held only through the WeakReference set at
 * construction. onAdLoaded attaches the extractor to that reference, and release drops the
 * extractor and releases the extra data. formatAdInfo picks a creative id by priority: the
 * mediator's provider, then the extractor, then the extra data, else an empty string.
 */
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
        adViewRef = WeakReference(adView)
    }

    override fun getPlacement(): String? = extraData.getPlacementId()

    /**
     * Throws when the extra data has no format info for this format; the next two getters likewise
     * throw on a null SDK or ad unit id.
     */
    override fun getAdState(): AdFormatInfo = extraData.getAdFormatInfo(adFormat)!!

    override fun getSdkType(): AdSdk = extraData.getMediationSdk()!!

    override fun getAdUnitId(): String = extraData.getAdUnitId()!!

    override fun getErrorMessage(): String? = metaDataExtractor?.getHtml()

    override fun getBidToken(): String? = null

    override fun getSdk(): AdSdk = AdSdk.ADMOB

    override fun getTracker(): AdContentBase<Any>? = metaDataExtractor

    override fun getAdId(): Nothing? = null

    override fun formatAdInfo(objectToSearch: Any?): String {

        // Any non-null id from the provider is returned as is, even an empty one, so the later
        // sources are skipped.
        MediatorCreativeIdProvider.getCreativeId(getSdkType(), extraData)?.let { return it }

        metaDataExtractor?.let { metaDataExtractor ->
            val creativeId = metaDataExtractor.getCreativeId(resolveSearchObject(objectToSearch))
            if (!creativeId.isNullOrEmpty()) {
                return creativeId
            }
        }

        val creativeId = extraData.getCreativeId()
        if (!creativeId.isNullOrEmpty()) {
            return creativeId
        }

        return ""
    }

    // These mediators hand over the ad object directly; the others prefer the tracked ad view.
    fun resolveSearchObject(objectToSearch: Any?): Any? {
        return when (extraData.getMediationSdk()) {
            AdSdk.LEVELPLAY, AdSdk.IRONSOURCE, AdSdk.MAX -> objectToSearch ?: adView
            else -> adView ?: objectToSearch
        }
    }

    fun detachContent() {
        metaDataExtractor?.detach()
    }

    override fun release() {
        metaDataExtractor = null
        extraData.release()
    }

    override fun onAdLoaded(adObject: Any?) {
        // Nothing is attached while adViewRef is null; the extractor receives the reference, not
        // the view itself.
        adViewRef?.let {
            metaDataExtractor?.attach(it)
        }
    }

}
