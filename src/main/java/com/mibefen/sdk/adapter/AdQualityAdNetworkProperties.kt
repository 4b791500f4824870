package com.mibefen.sdk.adapter

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * An ad as a directly integrated mediation describes it (AdQualityAdNetworkProtocol.getWinningBid):
 * which network won, for which format and ad units, its creative, its content (markup, VAST, or a
 * bid response with "seatbid") with the content's type, and the WebView that shows it.
 */
data class AdQualityAdNetworkProperties(
    val adNetwork: AdSdk,
    val adFormat: AdFormat,
    val mediationAdUnitId: String,
    val adNetworkUnitId: String?,
    val creativeId: String,
    val content: String?,
    val contentType: AdDataType,
    val webViewRef: WebView?,
)
