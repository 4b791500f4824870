/*
 * Monitors an AdColony interstitial. The constructor builds a features manager for AdColony's
 * interstitial activity, loads the AdColony interstitial config from the registry, and then
 * initialises the ad. When the ad is displayed, the AdColonyInterstitial instance is pulled out of
 * the callback object by reflection, and a dynamic poller repeatedly looks for its WebView. The
 * result goes to the reporter; a missed WebView is also logged as an extraction failure with the
 * elapsed time. On load, the ad is reported as not verified, with the reason that it is validated
 * on display. bindAd wraps the ad in a handler that collects its data.
 */
package p.haeg.adapter;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColonyInterstitial;
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlin.Unit;

public class AdColonyInterstitialWrapper2 extends AdBaseController {

    public InterstitialConfig adColonyConfig;

    public AdColonyInterstitialWrapper2(@NonNull AdParams adParams) {
        // buildParams is static because the super call runs before any instance method can be
        // used, and it reads only adParams.
        super(adParams, buildParams(adParams), false);
        // adColonyConfig must be set before initAd runs and before any display, since displayAd,
        // buildWebView and bindAd dereference it without a null check.
        loadConfig();
        initAd(adParams.getAdView(), adParams.getMediatorExtraData(), null, null);
    }

    public final void loadConfig() {
        // The registry returns a general config, and the cast assumes the ADCOLONY/INTERSTITIAL
        // entry is an InterstitialConfig; any other type throws ClassCastException.
        adColonyConfig = (InterstitialConfig) AdRegistry.getInstance().getConfig(
                AdSdk.ADCOLONY,
                AdFormat.INTERSTITIAL);
    }

    @Override
    public void displayAd(Object adObject) {
        super.displayAd(adObject);
        // Searches adObject for an AdColonyInterstitial using the object config's Md value; a null
        // result means nothing was found, and no polling starts.
        Object extractedState = ReflectionUtils.findInstance(
                AdColonyInterstitial.class, adObject, adColonyConfig.getObjConfig().getMd());
        if (extractedState == null) {
            return;
        }

        // Taken before polling starts so that reportDisplayed can log how long the search ran when
        // it fails.
        final long startTime = System.currentTimeMillis();

        RefDynamicPollerConfigAdNetworksDetails pollerConfig = adColonyConfig.getDynamicPollerConfig();
        // Initial delay, timeout and delay multiplier all come from the config's dynamic poller
        // section.
        PollerParams pollerParams = new PollerParams(
                pollerConfig.getInitialDelayMS(),
                pollerConfig.getTimeoutMS(),
                pollerConfig.getDelayMultiplier(),
                getParams().getLifecycleHandle(),
                "o0",
                "Adcolony Webview");

        // The first lambda is the attempt that searches for the WebView; the second handles the
        // outcome, and reportDisplayed treats a null WebView as a failed search.
        DynamicPoller.Companion.create2(
                pollerParams,
                () -> buildWebView(extractedState),
                (webView) -> this.reportDisplayed(extractedState,
                        startTime,
                        webView));
    }

    /**
     * Looks up the WebView inside the extracted interstitial under the ADCOLONY_REWARDED_WEBVIEW
     * key, using the WebView config's Md value.
     */
    private WebView buildWebView(Object adObject) {
        return ReflectionUtils.findByKey(
                AdObjectType.ADCOLONY_REWARDED_WEBVIEW,
                WebView.class,
                adObject,
                adColonyConfig.getWebViewConfig().getMd());
    }


    /**
     * Returns Unit so the poller can call it as a Kotlin function. The reporter is told the result
     * first, even when it is null; a null result also logs a failure with the elapsed
     * milliseconds, e.g. a search started at 1000 and ending at 4000 logs 3000.
     */
    private Unit reportDisplayed(Object adObject, long timestamp, WebView result) {
        reporter.onWebViewFound(result);
        if (result == null) {
            getEventQueue().logExtractionFailure(
                    adObject,
                    adColonyConfig.getWebViewConfig().getMd(),
                    AdColonyInterstitialWrapper2.class,
                    "onAdDisplayed",
                    System.currentTimeMillis() - timestamp,
                    verifier != null ? verifier.getParams() : null);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        // The events bridge is optional; without it, no not-verified event is sent.
        if (getParams().getEventsBridge() != null) {
            // If bindAd has not run yet, adWrapper is null and the event carries no ad info.
            getParams().getEventsBridge().onAdNotVerified(
                    new AdBlockEvent(
                            AdFormat.INTERSTITIAL,
                            getParams().getMediatorExtraData().getAdUnitId(),
                            getParams().getAdView(),
                            AdSdk.ADCOLONY,
                            adWrapper != null ? adWrapper.formatAdInfo(null) : null,
                            getParams().getPublisherEventsBridge(),
                            DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
                    )
            );
        }
    }

    @Override
    public void onPauseAd() {
        // Requires bindAd to have run, since adWrapper is used here without a null check.
        adWrapper.release();
    }

    @Override
    public void bindAd(Object adObject, MediatorExtraData adParams) {
        // Replaces any previous handler; the data collector is given adColonyConfig, so the config
        // must already be loaded.
        adWrapper = new AdColonyInterstitialAdHandler(
                adObject,
                reporter,
                adParams,
                new AdColonyInterstitialDataCollector(adFormat,
                        adColonyConfig,
                        AdObjectType.ADCOLONY_INTERSTITIAL_CID),
                getFeatures());
    }

    /**
     * Static so the constructor's super call can use it; it names AdColony's interstitial activity
     * class as the only activity and uses an empty event listener.
     */
    public static AdFeaturesManager buildParams(AdParams adParams) {
        FeaturesParams featuresParams = new FeaturesParams(
                adParams.getEventBus(),
                adParams.getLifecycleHandle(),
                AdSdk.ADCOLONY,
                AdJsonUtils.INSTANCE.asSingletonList("com.adcolony.sdk.AdColonyInterstitialActivity"),
                AdFormat.INTERSTITIAL,
                adParams.getMediatorExtraData().getMediationSdk(),
                adParams.getMediatorExtraData().getAdUnitId(),
                new EmptyAdEventListener(),
                null);

        return new AdFeaturesManager(featuresParams);
    }
}
