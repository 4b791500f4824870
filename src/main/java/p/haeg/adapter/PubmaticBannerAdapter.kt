/*
 * A banner controller for ads served through PubMatic as a mediated network. Construction binds
 * the ad and passes any handle tag to the verifier. bindAd builds a MediatedAdBlocker only when it
 * has both a view and extra data and the handle is a MediatedAdHandle. On load, the controller
 * looks for a POBWebView by class name in the view tree and falls back to a reflective search.
 */
package p.haeg.adapter

import android.view.ViewGroup
import android.webkit.WebView
import com.mibefen.sdk.engine.adformat.AdFormat
import com.pubmatic.sdk.common.view.POBWebView

internal class PubmaticBannerAdapter(
    adNetworkParams: AdParams
) : AdBaseController(
    adNetworkParams,
    createParams(adNetworkParams),
    false,
) {
    init {
        initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
            null
        )
        adNetworkParams.adHandle?.tag?.let { verifier.setTag(it) }
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without both a view and extra data, or with another handle type, adWrapper is left
        // unchanged.
        if (adView != null && mediatorExtraData != null) {
            (getParams().adHandle as? MediatedAdHandle)?.also { ad ->
                adWrapper = MediatedAdBlocker(adView, null, AdFormat.BANNER, mediatorExtraData, ad, eventDispatcher)
            }
        }
    }

    private fun hookPobWebView(from: Any?) {
        // The class check comes first, so the POBWebView reference is only reached when that class
        // exists.
        from?.takeIf {
            ClassChecker.isClassPresent(POB_WEB_VIEW_CLASS)
        }?.also {
            // Reports the first POBWebView instance (index 0) found inside the object.
            ReflectionUtils.withInstance<POBWebView>(POBWebView::class.java, from, 0) {
                reporter.onWebViewFound(it)
            }
        }
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        (adNetworkView as? ViewGroup)?.also { rootViewGroup ->
            val pobWebView =
                rootViewGroup.let { root -> ViewFinder.findByClassName(root, arrayOf(POB_WEB_VIEW_CLASS)) } as? WebView
            pobWebView?.apply {
                reporter.onWebViewFound(this)
            } ?: run {
                hookPobWebView(adNetworkView)
            }
        } ?: run {
            hookPobWebView(adNetworkView)
        }
    }

    companion object {
        private const val POB_WEB_VIEW_CLASS = "com.pubmatic.sdk.common.view.POBWebView"

        /**
         * mediatorExtraData.adSdk must be non-null here, because the !! operator throws otherwise.
         */
        private fun createParams(adNetworkParams: AdParams) = AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                adNetworkParams.mediatorExtraData.adSdk!!,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                EmptyAdEventListener(),
            )
        )
    }
}
