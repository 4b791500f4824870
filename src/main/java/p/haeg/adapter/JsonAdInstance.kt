package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of an ironSource interstitial whose content is JSON (read by WebAdHandler from the
 * ad's view); InterstitialAdFactory stored the content handle on the params. The ad shows in
 * ironSource's own activities.
 */
internal class JsonAdInstance(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.IRONSOURCE, ActivityWhitelist.getActivityClassNames(), AdFormat.INTERSTITIAL, true)
