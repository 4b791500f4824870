package p.haeg.adapter

import android.app.Activity
import android.view.ViewGroup

import com.mibefen.sdk.engine.AdSdk

import java.lang.ref.WeakReference

class WebAdNetworkAdapter(
    val adView: WeakReference<Any>,
    val adNetworkParams: AdParams
) : AdInstanceBase(), AdDataHolder {
    /**
     * Both lookups are lazy, so the params are read on first use and not at construction.
     */
    val adapterLazy = lazy { adNetworkParams.getMediatorExtraData() }
    val adLazy = lazy { adNetworkParams.getAdHandle() as? AdContentBase<*> }

    val ad by adLazy
    val adapter by adapterLazy

    /**
     * Clears the weak view reference first, then releases the handle if it is an AdContentBase,
     * then clears the mediator state.
     */
    override fun destroy() {
        adView.clear()
        ad?.run {
            release()
        }
        adapter.clearState()
    }

    override fun getCreativeId(): String? =
        null

    override fun getSdk(): AdSdk =
        adapter.getSdk()

    override fun pause() {
        ad?.pause()
    }

    override fun getContainer(): ViewGroup? =
        adapter.getAdView() as? ViewGroup

    override fun getAdUnitId(): String =
        adapter.getAdUnitId()

    /**
     * Returns the handle's ad markup, not a type name; null when the handle is not an
     * AdContentBase.
     */
    override fun getCreativeType(): String? {
        return ad?.getAdMarkup()
    }

    override fun onReset() {}

    override fun getAdHandle(): AdHandle<*>? {
        return ad
    }

    override fun onActivityAttached(activity: Activity?) {}

    override fun getAdType(): AdType2? =
        null

    override fun getAdFormatName(): String? =
        ad?.getAdFormatName()

    override fun getBiddingToken(): String? =
        null

    override fun getRequestId(): String? =
        adapter.getRequestId()

    override fun getFormatInfo(): AdFormatInfo =
        adapter.buildFormatInfo(adapter.getAdFormat())

    override fun getSdkVersion(): AdSdk =
        adapter.getPlacementSdk()

    /**
     * Ignores its argument and returns the handle's ad data, or an empty string when there is
     * none.
     */
    override fun resolveView(objectToSearch: Any?): String {
        return ad?.getAdData() ?: ""
    }

    override fun onAdLoaded(data: Any?) {
    }
}
