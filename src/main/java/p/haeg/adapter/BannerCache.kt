package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

/**
 * Controller of a Mintegral banner: the AppLovin banner's controller for Mintegral; the ad is
 * wrapped with the content handle (BannerAdHandle) that MintegralBannerFactory stored on the params.
 */
class BannerCache(adNetworkParams: AdParams) : MaxBannerCachedAd(adNetworkParams, AdSdk.MINTEGRAL)
