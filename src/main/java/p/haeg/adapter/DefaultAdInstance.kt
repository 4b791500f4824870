package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of an ironSource interstitial whose content is of any other type (a ready ad's, handed
 * over); InterstitialAdFactory stored the content handle on the params. The ad shows in
 * ironSource's own activities.
 */
internal class DefaultAdInstance(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.IRONSOURCE, ActivityWhitelist.getActivityClassNames(), AdFormat.INTERSTITIAL, false)
