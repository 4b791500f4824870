/*
 * Controls a GAM banner and finds the WebView behind it for the reporter. The constructor gives
 * the base a features manager built from the same params, then calls initAd with the lazily
 * created TagBidAdapter. onAdLoaded searches the loaded ad by reflection for its WebView. The
 * result goes through a callback onto the params' lifecycle scope, where showWebView passes it to
 * the reporter. bindAd wraps the view, config and content in a GamBannerStateHolder, and onAdEvent
 * later updates that holder's creative id. The GAM banner config is read from the registry on
 * demand and read again on pause.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.admanager.AdManagerAdView
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GamBannerAdapter3 : AdBaseController {

    companion object GamBannerFactory {
        private fun createBannerAdapter(adNetworkParams: AdParams)
                : p.haeg.adapter.FeaturesManager {
            return p.haeg.adapter.FeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.GAM,
                    displayActivityClassNameList = emptyList(),
                    presentationAdFormat = AdFormat.BANNER,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = p.haeg.adapter.EmptyAdEventListener(),
                    null,
                )
            )
        }
    }

    /**
     * Stays null when the registry holds no GamBannerAdapter3Config, because the safe cast yields
     * null instead of throwing.
     */
    private var bannerAdapter3Config: GamBannerAdapter3Config? = null

    fun loadBannerAdapter() {
        bannerAdapter3Config =
            AdRegistry.getInstance().getConfig(AdSdk.GAM, AdFormat.BANNER) as? GamBannerAdapter3Config
    }

    private val lazyState: TagBidAdapter by lazy {
        TagBidAdapter()
    }

    constructor(adNetworkParams: AdParams) : super(
        adNetworkParams,
        createBannerAdapter(adNetworkParams),
        false
    ) {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, lazyState)
    }

    /**
     * Loads the config from the registry on first read and tries again on every read while it is
     * still null.
     */
    private val bannerAdapter3: GamBannerAdapter3Config?
        get() {
            if (bannerAdapter3Config == null) {
                loadBannerAdapter()
            }
            return bannerAdapter3Config
        }

    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // The md key is taken from the config's generic details for the current mediation SDK; it
        // is null when no config is available.
        val cachedKey = bannerAdapter3?.genericDetails()?.getActualMd(
            getParams().mediatorExtraData.mediationSdk,
            AdFormat.BANNER
        )
        // showWebView runs only while the lifecycle scope is still active, so a WebView found
        // after cancellation is dropped.
        val callback: (WebView?) -> Unit = { webView ->
            getParams().lifecycleHandle.launch {
                if (isActive) {
                    showWebView(webView, ad)
                }
            }
        }
        // With no ad there is nothing to search, so the callback runs at once with null and the
        // reporter's WebView is cleared.
        if (ad == null) {
            callback(null)
            return
        }
        ReflectionUtils.loadViewByType(
            AdObjectType.GAM_BANNER_WEBVIEW, WebView::class.java, ad, cachedKey, NativeTransport(callback)
        )
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Any exception while building the holder, including a failed cast of adHandle, is
        // reported, and adWrapper keeps its previous value.
        try {
            val bannerConfig = bannerAdapter3
            val contentModel = getParams().adHandle as AdContentBase<*>
            val generalData = getParams().shown
            adWrapper = GamBannerStateHolder(
                adView, mediatorExtraData, bannerConfig, contentModel, generalData
            )
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }


    private fun showWebView(wv: WebView?, adViewLink: Any?) {
        if (wv == null) {
            reporter.setWebView(null)
            return
        }
        // When the params are ready and the ad is an AdManagerAdView, the mediator's ad SDK is
        // switched to ARITY before the WebView is recorded.
        if (getParams().isReady() && adViewLink is AdManagerAdView) {
            getParams().mediatorExtraData.setAdSdk(AdSdk.ARITY)
        }
        reporter.setWebView(wv)
    }

    /**
     * The tag and creative id are applied inside ClassChecker.runTask. The creative id reaches the
     * wrapper only if bindAd has set a GamBannerStateHolder.
     */
    override fun onAdEvent(tag: String?, creativeId: String) {
        super.onAdEvent(tag, creativeId)
        ClassChecker.runTask {
            lazyState.setLookupKey(tag)
            (adWrapper as? GamBannerStateHolder)?.updateCreativeId(creativeId)
        }
    }

    /**
     * Pausing reloads the config, so a config registered after construction is picked up.
     */
    override fun onPauseAd() {
        super.onPauseAd()
        loadBannerAdapter()
    }

    override fun releaseResources() {
        super.releaseResources()
    }
}
