package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The source of an ironSource native ad's data (AdapterState's adProvider): the mediation's data
 * of the ad ([mediatorExtraData]); the ad brings no creative id, ad id, bid token or text of its
 * own, and nothing is read from the ad when it loads.
 */
class IronSourceAdapterEx(private val mediatorExtraData: MediatorExtraData) : NoOpAdNetworkAdapter() {

    /**
     * The SDK type is the mediation's, while getSdk names the network that served the ad.
     */
    override fun getSdkType(): AdSdk = mediatorExtraData.mediationSdk

    override fun getSdk(): AdSdk = AdSdk.IRONSOURCE

    override fun formatAdInfo(adObject: Any?): String = ""

    override fun getCreativeId(): String = ""

    override fun getAdId(): String? = null

    override fun getBidToken(): String? = null

    override fun getAdState(): AdFormatInfo = mediatorExtraData.getAdFormatInfo(AdFormat.NATIVE)

    override fun getAdInfoHolder(): AdFilterData? = null

    override fun getErrorMessage(): String? = null

    /**
     * An ad unit id missing from the mediation data becomes an empty string, never null.
     */
    override fun getAdUnitId(): String = mediatorExtraData.adUnitId ?: ""

    /**
     * Nothing is read on load, so every later answer comes from the mediation data alone.
     */
    override fun onAdLoaded(adObject: Any?) {}

    override fun getTracker(): AdViewHolder2<*>? = null

    override fun release() {}

    /** Lets go of the mediation's data of the ad. */
    override fun destroy() {
        mediatorExtraData.release()
    }
}
