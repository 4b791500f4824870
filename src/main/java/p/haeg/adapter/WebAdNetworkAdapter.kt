/*
 * Exposes an ad instance whose state comes from the request parameters. The mediator extra data
 * answers SDK, placement, ad unit and format queries. The ad handle, when it is an AdContentBase,
 * supplies markup, request id and value. Both are read lazily on first use, so they reflect the
 * parameters at that moment, not at construction.
 */
package p.haeg.adapter

import android.app.Activity
import android.view.ViewGroup

import com.mibefen.sdk.engine.AdSdk

import java.lang.ref.WeakReference

class WebAdNetworkAdapter(
    adView: WeakReference<Any>,
    val adNetworkParams: AdParams
) : AdInstanceBase(), AdDataHolder {
    init {
        adViewRef = adView
    }

    val adapterLazy = lazy { adNetworkParams.mediatorExtraData }
    val adLazy = lazy { adNetworkParams.adHandle as? AdContentBase<*> }

    val ad by adLazy
    val adapter by adapterLazy

    /**
     * Clears the view reference, releases the ad if present, then clears the mediator data.
     * Touching adapter here forces its lazy read if nothing read it before.
     */
    override fun destroy() {
        adViewRef?.clear()
        ad?.run {
            release()
        }
        adapter.clear()
    }

    override fun getCreativeId(): String? =
        null

    override fun getSdk(): AdSdk =
        adapter.getSdk()

    override fun release() {
        ad?.release()
    }

    override fun getContainer(): ViewGroup? =
        adapter.adView as? ViewGroup

    override fun getAdUnitId(): String =
        adapter.adUnitId ?: ""

    override fun getErrorMessage(): String? {
        return ad?.getAdMarkup()
    }

    override fun reset() {}

    override fun getTracker(): AdViewHolder2<*>? {
        return ad
    }

    override fun show(activity: Activity?) {}

    override fun getPlacement(): String? =
        adapter.placement

    override fun getBidToken(): String? =
        null

    override fun getAdId(): String? =
        ad?.getRequestId()

    override fun getAdState(): AdFormatInfo =
        adapter.getAdFormatInfo(adapter.adFormat)

    override fun getSdkType(): AdSdk =
        adapter.mediationSdk

    override fun formatAdInfo(objectToSearch: Any?): String {
        return ad?.getAdValue() ?: ""
    }

    override fun onAdLoaded(data: Any?) {
    }
}
