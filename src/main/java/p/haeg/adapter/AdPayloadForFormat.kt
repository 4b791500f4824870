package p.haeg.adapter

/**
 * The content handler of a Unity interstitial that came without bid data (AdNetworkFactory5; one
 * with bid data gets AdPayload): nothing is read from the ad view before it shows, since the
 * controller (UnityInterstitialAd) reads the shown ad from its WebView. The ad is known by its ad
 * unit id. No bid is named for another network, and the data type stays UNKNOWN.
 */
internal class AdPayloadForFormat(private val adUnitId: String?) : AdContentBase<Any>() {

    /**
     * Always null, whatever view is attached.
     */
    override fun getData(): Any? = null

    /**
     * The ad unit id given at construction, null when none was given.
     */
    override fun getKey(): String? = adUnitId
}
