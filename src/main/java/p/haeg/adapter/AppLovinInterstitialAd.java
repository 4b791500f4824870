/*
 * Connects an AppLovin interstitial to the shared adapter pipeline. The constructor builds feature
 * settings with an audio-track muter, loads the registry config into interstitialConfig, and then
 * calls prepareAd. When the ad activity appears, it starts web view extraction on the activity,
 * posts any player view it finds, and repeats the extraction on the displayed ad object if that
 * object is still alive. displayAd holds the ad only through a weak reference and starts an object
 * observer on it. destroy releases the observer and clears the reference.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class AppLovinInterstitialAd extends BaseAdNetworkAdapter {

    /**
     * Set by startObjectTracking during displayAd; it is null before that and after
     * releaseObjectTracker.
     */
    public AdObjectObserver objectTracker;

    /**
     * Built from the mediation SDK and fed the md config on every onAdStop.
     */
    public final AdDataTracker adDataProvider;
    public AdSdkAdapterHolder interstitialConfig;
    /**
     * Weak, so this adapter does not keep the displayed ad alive; it is null before displayAd and
     * after destroy.
     */
    public WeakReference<Object> adObject;

    public AppLovinInterstitialAd(@NonNull AdParams adParams) {
        // buildAdRequest is static because it is evaluated as a super-constructor argument, before
        // any instance field is set.
        super(adParams, buildAdRequest(adParams), false);
        adDataProvider = new AdDataTracker(adParams.getMediatorExtraData().getMediationSdk());
        // The config is loaded before prepareAd runs, so interstitialConfig is already set during
        // preparation.
        loadInterstitialConfig();
        prepareAd(adParams.getAdView(), adParams.getMediatorExtraData(), null);
    }

    /**
     * Combines the event bus, the lifecycle handle, AppLovin's fullscreen activity classes, the
     * mediation SDK and data, and the muter from buildPlayerRequest into one feature manager for
     * the interstitial format.
     */
    public static AdFeaturesManager buildAdRequest(AdParams adParams) {
        return new AdFeaturesManager(
                new FeaturesParams(
                        adParams.getEventBus(),
                        adParams.getLifecycleHandle(),
                        AdSdk.APPLOVIN,
                        AppLovinHelper.INSTANCE.getFullscreenActivityClasses(),
                        AdFormat.INTERSTITIAL,
                        adParams.getMediatorExtraData().getMediationSdk(),
                        adParams.getMediatorExtraData().getMediationData(),
                        buildPlayerRequest(adParams),
                        null));
    }

    /**
     * Muting targets JSON-type ad data, with work split between the main and IO dispatchers; the
     * object type's string form is also passed as a separate argument.
     */
    public static PlayerMuter buildPlayerRequest(AdParams adParams) {
        return new AudioTrackMuter(new PlayerParams(
                AdSdk.APPLOVIN,
                AdFormat.INTERSTITIAL,
                AdDataType.JSON,
                adParams.getLifecycleHandle(),
                AdObjectType.APPLOVIN_INTERSTITIAL_JSON_AUDIO_TRACK,
                Dispatchers.getMain(),
                Dispatchers.getIO(),
                AdObjectType.APPLOVIN_INTERSTITIAL_JSON_AUDIO_TRACK.toString(),
                PlayerConfigOwner.AD,
                null));
    }

    /**
     * Nulls the field after release, so a second call does nothing.
     */
    public final void releaseObjectTracker() {
        if (objectTracker != null) {
            objectTracker.release();
            objectTracker = null;
        }
    }

    public final void loadInterstitialConfig() {
        // The cast throws ClassCastException if the registry holds a different config type for
        // this SDK and format.
        interstitialConfig = (AdSdkAdapterHolder) AdRegistry.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        handleDisplayed(activity);
    }

    /**
     * A null activity makes this do nothing; otherwise the order is activity extraction, then
     * player lookup, then ad-object extraction.
     */
    public final void handleDisplayed(Activity activity) {
        if (activity != null) {
            sendJsonEvent(activity, "onAdDisplayed");
            // Searches the activity by the package keys of the JSON player config, converted to an
            // array.
            View playerView = ViewFinder.findInActivityByPackageName(activity, interstitialConfig.getPlayerConfig(AdDataType.JSON).getPlayerViewPackageKeys().toArray(new String[0]));
            if (playerView != null) {
                getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, playerView);
            }
            // The reference is null before displayAd, and its target may already have been
            // collected.
            if (adObject != null) {
                Object ad = adObject.get();
                if (ad != null) {
                    sendJsonEvent(ad, "onAdDisplayed");
                }
            }
        }
    }

    /**
     * Shared by the display and load paths: the target is either an activity or the ad data, and
     * the event name tells them apart; verifier params are passed only when a verifier exists.
     */
    public final void sendJsonEvent(Object adWebView, String event) {
        WebViewExtractor webViewExtractor = getWebViewExtractor();
        webViewExtractor.startExtraction(new WebViewExtractorParams(getParams().getLifecycleHandle(), AdObjectType.APPLOVIN_INTERSTITIAL_JSON_WEBVIEW,
                adWebView, interstitialConfig.getWebViewDetails().getJsonMD(), reporter, AppLovinInterstitialAd.class, event, (verifier != null ? verifier.getParams() : null), null));
    }

    @Override
    @Nullable
    public JSONObject extractJson(@NonNull Object adObject) {
        // Ignores its argument and reads the tracker held by adWrapper; the result is null when
        // there is no tracker, and the cast fails if the tracker's data is not a JSONObject.
        AdViewHolder2 webView = adWrapper.getTracker();
        return webView != null ? (JSONObject) webView.getData() : null;
    }

    @Override
    @Nullable
    public Object resolveView(@Nullable Object adObject) {
        return null;
    }

    @Override
    public void onAdStop() {
        // Called on stop to hand the md config and mediator extra data to the data tracker.
        adDataProvider.track(interstitialConfig.getMdConfig(), getParams().getMediatorExtraData());
    }

    @Override
    public void createAdAdapter(Object adObject, MediatorExtraData mediatorExtraData) {
        AdViewHolder2 adHandler = getParams().getAdHandle();
        // Without an ad handle, adWrapper keeps its previous value.
        if (adHandler == null) {
            return;
        }
        // The handle is cast to VastAdIdentifier, so a handle of another type throws here.
        adWrapper =  new AppLovinVastDataExtractor(adObject, getActivityNames(), mediatorExtraData, AdType2.INTERSTITIAL_AD_JSON, (VastAdIdentifier) adHandler, getEventDispatcher());
    }

    @Nullable
    @Override
    public Object resolveAdContent(@Nullable Object adData, @Nullable String mediationData) {
        // Starts extraction on the load event and returns the data unchanged.
        sendJsonEvent(adData, "onAdLoadedExcludeData");
        return adData;
    }

    @Override
    public void displayAd(@Nullable Object adObject) {
        super.displayAd(adObject);

        // Replaces any earlier reference without clearing it.
        this.adObject = new WeakReference<>(adObject);

        startObjectTracking(this.adObject);

    }

    @Override
    public void destroy() {
        super.destroy();

        releaseObjectTracker();
        if (adObject != null) {
            adObject.clear();
            adObject = null;
        }
    }

    public final void startObjectTracking(WeakReference<Object> adView) {
        try {
            // Any failure, including a null adWrapper, is reported, and objectTracker keeps its
            // previous value.
            objectTracker = new AdObjectObserver(getEventDispatcher(), adView, AdFormat.INTERSTITIAL, AdObjectType.APPLOVIN_INTERSTITIAL_OBJECT, (AdContentBase) adWrapper.getTracker());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
