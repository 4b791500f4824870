// Stand-in for the adapter that the Life360 ads SDK (Prebid Life360) ships to integrate the ad-quality SDK directly
// (outside this tree; its presence tells the SDK that the mediation is in the app, PrebidLife360Adapter):
// register() puts its protocol in the SDK's table for PREBID_LIFE360, as the mediation does at its start;
// serveBanner() makes the BannerView of a banner that it serves. The protocol gives this adapter's name (the one
// the SDK's Life360 handler reports the banner under), answers the winning bid behind a banner it served and records
// the SDK's requests to drop a blocked ad from its cache. It serves no ads from anywhere and gives no verdicts: the
// SDK decides.
package com.mibefen.adapter.life360

import android.content.Context
import android.webkit.WebView
import com.life360.ads.api.rendering.BannerView
import com.life360.ads.rendering.bidding.interfaces.BannerEventHandler
import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse
import p.haeg.adapter.MibeFenInternal

class MibeFenLife360Adapter : AdQualityAdNetworkProtocol {

    /** The ads that the SDK asked to drop from the cache, in the order asked. */
    val cleanedAds: MutableList<Any> = CopyOnWriteArrayList()

    /** The creative id and markup of each banner served, by its view. */
    private val served = WeakHashMap<BannerView, Pair<String, String>>()

    /** Runs on the main thread: the banner view showing [markup] for [bidResponse]. */
    @Synchronized
    fun serveBanner(context: Context, bidResponse: BidResponse, eventHandler: BannerEventHandler, creativeId: String, markup: String) =
        BannerView(context, bidResponse, eventHandler, markup).also { served[it] = creativeId to markup }

    override fun adNetworkAdapterName(adFormat: AdFormat): String = "Life360AdsSDK-mibeFenAdapter"

    @Synchronized
    override fun getWinningBid(mediationAdUnitId: String, adFormat: AdFormat, ad: Any): AdQualityAdNetworkProperties? =
        served[ad]?.let { (creativeId, markup) ->
            AdQualityAdNetworkProperties(
                AdSdk.PREBID_LIFE360, adFormat, mediationAdUnitId, null, creativeId, markup, AdDataType.MRAID,
                (ad as BannerView).getChildAt(0) as WebView,
            )
        }

    override fun onAdBlockedCleanCache(
        mediationAdUnitId: String,
        adFormat: AdFormat,
        blockedAd: Any,
        adNetworkUnitId: String?,
        creativeId: String?,
    ) {
        cleanedAds += blockedAd
    }

    companion object {
        fun register(): MibeFenLife360Adapter =
            MibeFenLife360Adapter().also { MibeFenInternal.networkProtocols[AdSdk.PREBID_LIFE360] = it }
    }
}
