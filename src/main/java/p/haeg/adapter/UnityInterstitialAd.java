/*
 * Controls a Unity interstitial ad. The constructor builds a feature manager around a Unity mute
 * controller, then initialises the ad with a landing-page enricher kept in a field. When the ad
 * loads, the class looks for Unity's current WebViewApp and its WebView. If one is found it sets
 * webViewReady; if not, it reports the ad as not verified with the validate-on-display reason. On
 * display, a set flag skips the extraction started by postDisplayEvent, but the player-data-ready
 * event is posted for any non-null activity. Starting the ad and exceeding its duration both tell
 * Unity's show module the show completed, before the parent's handling runs.
 */
package p.haeg.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.show.ShowModule;
import com.unity3d.services.core.webview.WebView;
import com.unity3d.services.core.webview.WebViewApp;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;

public class UnityInterstitialAd extends AdBaseController {

    /**
     * Set only in onAdLoaded when Unity's current app has a WebView, read in
     * onAdActivityDisplayed, and cleared by destroy.
     */
    public final AtomicBoolean webViewReady = new AtomicBoolean(false);
    /**
     * Created once and handed to initAd; bindMraidEvent later gives it the landing URL of an
     * AdPayload handle.
     */
    public final LandingPageEnricher mraidEventBridge;

    public UnityInterstitialAd(@NonNull AdParams params) {
        // buildAdSession is static, so it can run inside the super call before any field of this
        // object exists.
        super(params, buildAdSession(params), false);
        // The bridge must be assigned before initAd, which receives it as an argument.
        mraidEventBridge = new LandingPageEnricher(Dispatchers.getMain());
        initAd(params.getAdView(), params.getMediatorExtraData(), null, mraidEventBridge);
    }

    // region --------------- BUILDER ---------------

    public static AdFeaturesManager buildAdSession(AdParams params) {
        // Keyed on the Unity SDK and the interstitial format, with Unity's activity names and the
        // mediator's SDK and ad unit id, and it carries the mute controller from buildAdRequest.
        return new AdFeaturesManager(new FeaturesParams(
                params.getEventBus(),
                params.getLifecycleHandle(),
                AdSdk.UNITY,
                UnityActivityNames.INSTANCE.get(),
                AdFormat.INTERSTITIAL,
                params.getMediatorExtraData().getMediationSdk(),
                params.getMediatorExtraData().getAdUnitId(),
                buildAdRequest(params),
                null
        ));
    }

    public static PlayerMuter buildAdRequest(AdParams params) {
        // Describes uncacheable Unity interstitial MRAID content whose work uses the main and IO
        // dispatchers, with its config owned by the ad.
        return new UnityMuteController(
                new PlayerParams(
                        AdSdk.UNITY,
                        AdFormat.INTERSTITIAL,
                        AdDataType.MRAID,
                        params.getLifecycleHandle(),
                        AdObjectType.UNCACHEABLE,
                        Dispatchers.getMain(),
                        Dispatchers.getIO(),
                        null,
                        PlayerConfigOwner.AD,
                        null
                )
        );
    }

    // endregion

    // region --------------- AD BASE CONTROLLER ---------------

    @Override
    public void bindAd(Object wrapper, MediatorExtraData composite) {
        // A failed cast or wrapper construction is reported, not thrown, and leaves adWrapper
        // unchanged.
        try {
            AdContentBase<Object> mraidEvent = (AdContentBase<Object>) getParams().getAdHandle();
            // The wrapper takes the params' ready flag as it is at bind time.
            super.adWrapper = new RewardedAdWrapper(wrapper, UnityActivityNames.INSTANCE.get(), composite, getEventDispatcher(), mraidEvent, getParams().isReady());
            bindMraidEvent(mraidEvent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void bindMraidEvent(AdContentBase<Object> mraidEvent) {
        try {
            // A null handle leaves the bridge without a landing URL.
            if (mraidEvent == null) {
                return;
            }
            // Only an AdPayload handle supplies a content URL; other handle types are ignored.
            if (mraidEvent instanceof AdPayload) {
                AdPayload value = (AdPayload) mraidEvent;
                this.mraidEventBridge.setLandingUrl(value.getContentUrl());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onAdLoaded(Object ad) {
        // The base load handling runs first, even if the WebView lookup below fails.
        super.onAdLoaded(ad);
        try {
            WebView webView;
            // WebViewApp is touched only when that class is found; otherwise the ad is reported at
            // once and the reporter gets no WebView.
            if (ClassChecker.isPresent("com.unity3d.services.core.webview.WebViewApp")) {
                WebViewApp webViewApp = WebViewApp.getCurrentApp();
                // There are three outcomes: no app, or an app with no WebView, report the ad and
                // leave the view null; an app with a WebView sets the flag and reports nothing.
                if (webViewApp == null) {
                    reportAdReady();
                    webView = null;
                } else {
                    webView = webViewApp.getWebView();
                    if (webView == null) {
                        reportAdReady();
                    } else {
                        webViewReady.set(true);
                    }
                }
                // The reporter gets the found WebView, or null in both fallback cases.
                reporter.setWebView(webView);
            } else {
                reportAdReady();
                // The cast gives null the android WebView type for this setWebView call.
                reporter.setWebView((android.webkit.WebView) null);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Sends an onAdNotVerified event with the validate-on-display reason, and returns silently
     * when params or their events bridge are missing.
     */
    public final void reportAdReady() {
        AdParams adParams = getParams();
        if (adParams == null) {
            return;
        }
        AdVerificationTracker listener = adParams.getEventsBridge();
        if (listener == null) {
            return;
        }
        // Ad info is formatted with null data when a wrapper is bound, and is null otherwise.
        AdBlockEvent event = new AdBlockEvent(
                AdFormat.INTERSTITIAL,
                adParams.getMediatorExtraData().getAdUnitId(),
                adParams.getAdView(),
                AdSdk.UNITY,
                adWrapper != null ? adWrapper.formatAdInfo(null) : null,
                adParams.getPublisherEventsBridge(),
                DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY);
        listener.onAdNotVerified(event);
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        // The parent is notified even for a null activity; only the steps below are skipped.
        super.onAdActivityDisplayed(activity);
        if (activity == null) {
            return;
        }
        // Extraction from the activity runs only when onAdLoaded found no Unity WebView.
        if (!webViewReady.get()) {
            postDisplayEvent(activity);
        }
        getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, activity);
    }

    @Override
    public void onAdStart() {
        // Unity hears of completion before the base start handling runs.
        notifyShowComplete();
        super.onAdStart();
    }

    @Override
    public void onAdStop() {
        super.onAdStop();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The flag is cleared after the base teardown, so a later display starts extraction again.
        webViewReady.set(false);
    }

    @Override
    public void onPauseAd() {
        // Pausing releases the wrapper and does not call the parent's pause handling.
        if (adWrapper != null) {
            adWrapper.release();
        }
    }

    @Override
    public Unit onDurationExceeded(Long duration) {
        // This is the same completion call as in onAdStart; the parent's Unit result is passed
        // through.
        notifyShowComplete();
        return super.onDurationExceeded(duration);
    }

    public final void postDisplayEvent(Activity activity) {
        // Passes the activity, the reporter, this class with the method name onAdDisplayed, and
        // the verifier's params when a verifier exists.
        getEventQueue().startExtraction(new WebViewExtractorParams(
                getParams().getLifecycleHandle(),
                AdObjectType.UNCACHEABLE,
                activity,
                0,
                reporter,
                UnityInterstitialAd.class,
                "onAdDisplayed",
                verifier != null ? verifier.getParams() : null,
                null
        ));
    }

    public final void notifyShowComplete() {
        // Runs only when ShowModule's class is present, and always reports COMPLETED for the
        // mediator's placement id.
        if (ClassChecker.isPresent("com.unity3d.services.ads.operation.show.ShowModule")) {
            ShowModule.getInstance().onUnityAdsShowComplete(
                    getParams().getMediatorExtraData().getPlacementId(),
                    UnityAds.UnityAdsShowCompletionState.COMPLETED
            );
        }
    }

    // endregion
}
