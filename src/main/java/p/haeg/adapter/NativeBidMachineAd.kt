/*
 * Collects identifying data from a native ad. On binding it reads the auction id, marks video ads
 * and searches the ad's reflected fields for a map, which getData then exposes as JSON. The search
 * keys and depths come from the adapter config, which is looked up in the registry at construction
 * and on reset. clear returns the id, format and data to their defaults, so the next bind fills
 * them in again.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

class NativeBidMachineAd : AdContentBase<Any>() {


    private var bidMachineAdapter: NativeAdConfig2? = null
    private var bidData: JSONObject? = null
    private var adId: String = ""
    private var format: CreativeType = CreativeType.NORMAL

    init {
        loadBidMachineAdapter()
    }

    /**
     * Reset reloads the adapter config from the registry; clear drops the bid data, ad id and
     * format.
     */
    override fun reset() {
        loadBidMachineAdapter()
    }

    override fun getCreativeType(): CreativeType {
        return format
    }

    override fun getAdId(): String {
        return adId
    }

    override fun getAdType(): AdType2 {
        return AdType2.NATIVE_AD
    }

    override fun bindAdView(adView: WeakReference<Any>) {
        // A non-blank adId means this ad is already bound, so binding runs once per cleared state.
        // It is also skipped when the class is absent or the referent is gone or of another type.
        if (adId.isBlank() && ClassChecker.isAvailable("io.bidmachine.nativead.NativeAd")) {
            (adView.get() as? BidMachineNativeAd)?.let { bidNativeAd ->
                adId = (bidNativeAd.auctionResult as BidMachineAuctionResult?)?.id ?: ""
                if (bidNativeAd.isVideo) {
                    format = CreativeType.VIDEO
                }
                extractBidData(bidNativeAd)
            }
        }
    }

    override fun clear() {
        bidData = null
        adId = ""
        format = CreativeType.NORMAL
    }

    override fun getData(): JSONObject? {
        return bidData
    }

    private fun loadBidMachineAdapter() {
        bidMachineAdapter = AdRegistry.getInstance()
            .findAdapter(AdSdk.BID_MACHINE, AdFormat.NATIVE) as? NativeAdConfig2
    }

    /**
     * Tries the three config entries in order. The first non-empty map wins, and the return inside
     * the loop exits the whole function, so the final null assignment runs only when no entry
     * matched.
     */
    fun extractBidData(ad: BidMachineNativeAd) {
        listOf(
            bidMachineAdapter?.bidMachineConfig,
            bidMachineAdapter?.titleData,
            bidMachineAdapter?.storeURLData
        ).forEach { details ->
            try {
                // A null entry, a null md or a non-numeric md throws and is swallowed, which skips
                // that entry; md "3", for example, searches to depth 3.
                findBidData(ad, details!!.key, details.md!!.toInt())?.takeIf { it.isNotEmpty() }?.let {
                    bidData = JSONObject(it)
                    return
                }
            } catch (_: Exception) {
                //silence
            }
        }
        bidData = null
    }

    private fun findBidData(ad: BidMachineNativeAd, key: String, maxDeep: Int): Map<*, *>? {
        // Returns the map that holds the found key, not the key's value. It gives null when
        // nothing is found or the parent is not a map.
        return (AdapterLookup.findReflected(ad, key, maxDeep)?.parent as? Map<*, *>)
    }
}
