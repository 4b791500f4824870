package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of an AdMob rewarded ad, whatever the type of the content that AdMobRewardedAdapterFactory found.
 */
internal class AdMobAdController(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.ADMOB, listOf("com.google.android.gms.ads.AdActivity"), AdFormat.REWARDED, false)
