package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Reads an Audience Network rewarded ad's JSON for FacebookRewardedAd, the way FacebookNativeAdData
 * reads a native ad's (the same config and search, uncached since a rewarded ad's path differs),
 * and keeps the ad it was given so that the JSON is read again when the ad's data is collected.
 */
class FacebookAdapter(mediationSdk: AdSdk) :
    FacebookNativeAdData(mediationSdk, AdFormat.REWARDED, AdObjectType.UNCACHEABLE), AdViewHolder2<Any> {

    /**
     * Kept here as well as in the superclass so collectAdData can reload from the last ad given.
     */
    private var adRef: WeakReference<Any>? = null

    override fun setAdReference(adView: WeakReference<Any>) {
        adRef = adView
        super.setAdReference(adView)
    }

    override fun setAdView(adView: WeakReference<Any>) {
        // Both entry points store the ad here and in the superclass.
        setAdReference(adView)
    }

    /** Reads the JSON again from the ad last given; nothing happens before one was given. */
    fun collectAdData() {
        adRef?.let { loadData(it) }
    }
}
