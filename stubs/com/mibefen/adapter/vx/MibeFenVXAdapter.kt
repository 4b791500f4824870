// Stand-in for the adapter that the Viber Exchange mediation ships to integrate the ad-quality SDK directly (outside
// this tree; its presence tells the SDK that the mediation is in the app, ViberExchangeSdkInfo): register() puts its
// protocol in the SDK's table for VIBER_EXCHANGE, as the mediation does at its start; serveBanner() makes the WebView
// of a banner that it serves, for the mediation to place in its banner view. The protocol gives this adapter's name,
// answers the winning bid behind a banner it served (the one whose WebView is in the ad object asked about) and
// records the SDK's requests to drop a blocked ad from its cache. It serves no ads from anywhere and gives no
// verdicts: the SDK decides.
package com.mibefen.adapter.vx

import android.content.Context
import android.view.ViewParent
import android.webkit.WebView
import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import p.haeg.adapter.MibeFenInternal

class MibeFenVXAdapter : AdQualityAdNetworkProtocol {

    /** The ads that the SDK asked to drop from the cache, in the order asked. */
    val cleanedAds: MutableList<Any> = CopyOnWriteArrayList()

    /** The creative id and markup of each banner served, by its WebView. */
    private val served = WeakHashMap<WebView, Pair<String, String>>()

    /** Runs on the main thread: the WebView of a banner showing [markup]. */
    @Synchronized
    fun serveBanner(context: Context, creativeId: String, markup: String): WebView = WebView(context).also {
        it.loadDataWithBaseURL(null, markup, "text/html", "utf-8", null)
        served[it] = creativeId to markup
    }

    override fun adNetworkAdapterName(adFormat: AdFormat): String = javaClass.name

    @Synchronized
    override fun getWinningBid(mediationAdUnitId: String, adFormat: AdFormat, ad: Any): AdQualityAdNetworkProperties? =
        served.entries.firstOrNull { (webView, _) -> generateSequence<ViewParent>(webView) { it.parent }.any { it === ad } }
            ?.let { (webView, creative) ->
                AdQualityAdNetworkProperties(
                    AdSdk.VIBER_EXCHANGE, adFormat, mediationAdUnitId, null, creative.first, creative.second,
                    AdDataType.MRAID, webView,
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
        fun register(): MibeFenVXAdapter = MibeFenVXAdapter().also { MibeFenInternal.networkProtocols[AdSdk.VIBER_EXCHANGE] = it }
    }
}
