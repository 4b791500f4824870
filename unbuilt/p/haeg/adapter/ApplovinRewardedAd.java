/*
 * Controls an AppLovin rewarded ad during load and display. The constructor builds a features
 * manager around a reflection-based player adapter, fetches the AppLovin rewarded adapter holder
 * and initialises the ad. bindAd wraps the ad in a PlayerEventRequest that also feeds the
 * click-URL enricher. onAdLoaded keeps the loaded object weakly and reports a validation event.
 * displayAd keeps the displayed object and builds a player helper from the loaded one. When the ad
 * activity appears, showPlayer looks for the player and starts web-view extraction, and destroy
 * releases the helper and both references.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public class ApplovinRewardedAd extends AdBaseController {

    /**
     * Initialised after the super constructor returns but before the constructor body, so it is
     * ready when passed to initAd.
     */
    public final ClickUrlEnricher clickUrlEnricher = new ClickUrlEnricher(true, Dispatchers.getMain());
    public final PlaybackHelper playbackHelper;
    public PlayerAdapterHelper playerHelper;
    public WeakReference<Object> loadedRef;
    public WeakReference<Object> displayRef;
    public AdSdkAdapterHolder adapterHolder;

    public ApplovinRewardedAd(@NonNull AdControllerParams adParams) {
        // createFeatures is static because arguments to a super call cannot use the instance.
        super(adParams, createFeatures(adParams), false);
        playbackHelper = new PlaybackHelper(adParams.getAdInfo().getMediationSdk());
        initMediationManager();
        initAd(adParams.getAd(), adParams.getAdInfo(), null, clickUrlEnricher);
    }

    public static AdFeaturesManager createFeatures(AdControllerParams adParams) {
        return new AdFeaturesManager(new FeaturesConfig(
                adParams.getContext(),
                adParams.getScope(),
                AdSdk.APPLOVIN,
                FullscreenPackages.INSTANCE.getPackages(),
                AdFormat.REWARDED,
                adParams.getAdInfo().getMediationSdk(),
                adParams.getAdInfo().getAdUnitId(),
                createPlayerAdapter(adParams),
                null
        ));
    }

    public static PlayerAdapter createPlayerAdapter(AdControllerParams adParams) {
        // Names the two object types the reflection adapter looks up: the MRAID media player and
        // the MRAID audio track.
        var playerReflectionIds = new ReflectionPlayerAdapter.Companion.PlayerReflectionIds(
                AdObjectType.APPLOVIN_REWARDED_MRAID_MEDIA_PLAYER,
                AdObjectType.APPLOVIN_REWARDED_MRAID_AUDIO_TRACK
        );
        return new ReflectionPlayerAdapter(createPlayerParams(adParams), playerReflectionIds);
    }

    public final void cancelPlayer() {
        if (playerHelper != null) {
            playerHelper.release();
            playerHelper = null;
        }
    }

    /**
     * Fetched again in onPauseAd.
     */
    public final void initMediationManager() {
        adapterHolder = (AdSdkAdapterHolder) AdRegistry.getInstance()
            .getManager(
                AdSdk.APPLOVIN,
                AdFormat.REWARDED
            );
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData extraData) {
        var webViewHolder = getParams().getViewHolder();
        // Without a view holder, no wrapper is built and adWrapper keeps its previous value.
        if (webViewHolder == null) {
            return;
        }
        PlayerEventRequest plirequest = new PlayerEventRequest(ad, getAdConfig(), extraData, null, (FullscreenViewHolder) webViewHolder, getEventBus());
        clickUrlEnricher.setResponse(plirequest.getResponse());
        adWrapper = plirequest;
    }

    public final void showPlayer(Activity activity) {
        // The activity itself is sent for extraction first. If a display object exists, it is sent
        // as well further down, so extraction can start twice.
        trackDisplay(activity);

        // Tries the MRAID player view package keys first. If that finds nothing, it looks up the
        // AppLovin video view by class name and asks ReflectionUtils for its MediaPlayer value at
        // index 0. If neither yields an object, nothing is published.
        String[] playerPackages = adapterHolder.getPlayerConfig(AdDataType.MRAID).getPlayerViewPackageKeys().toArray(new String[0]);
        View view = ViewFinder.findInActivityByPackageName(activity, playerPackages);

        if (view != null) {
            getEventBus().publish(AdEvent.ON_AD_PLAYER_DATA_READY, view);
        } else {
            String[] playerClassNames = {"com.applovin.impl.adview.AppLovinVideoView"};
            Object playerObj = ReflectionUtils.findFieldValue(MediaPlayer.class, ViewFinder.findInActivityByClassName(activity, playerClassNames), 0);
            if (playerObj != null) {
                getEventBus().publish(AdEvent.ON_AD_PLAYER_DATA_READY, playerObj);
            }
        }

        if (displayRef != null) {
            Object dpRef = displayRef.get();
            if (dpRef != null) {
                trackDisplay(dpRef);
            }
        }
    }

    public final void trackDisplay(Object webViewObj) {
        WebViewExtractor webViewExtractor = getWebViewExtractor();
        CoroutineScope scope = getParams().getScope();
        AdObjectType adObjectType = AdObjectType.APPLOVIN_REWARDED_WEBVIEW;

        // Requires adWrapper to be set by bindAd, since its SDK type selects the value from the
        // config.
        int actualMd = adapterHolder.getMdConfig().getActualMd(adWrapper.getSdkType(), AdFormat.REWARDED);
        AdReporter reporter = this.reporter;
        AdVerifier verifier = this.verifier;
        // With no verifier, the extraction receives null params.
        AdRequest3 params = verifier != null ? verifier.getParams() : null;

        webViewExtractor.startExtraction(
                new WebViewExtractorParams(
                        scope,
                        adObjectType,
                        webViewObj,
                        actualMd,
                        reporter,
                        ApplovinRewardedAd.class,
                        "onAdDisplayed",
                        params,
                        this::onWebViewReady
                )
        );
    }

    @Override
    public void onAdLoaded(Object ad) {
        // Stored before anything else, so that a later displayAd can build its player helper from
        // the load-time object.
        loadedRef = new WeakReference<>(ad);
        super.onAdLoaded(ad);
        if (adWrapper != null) {
            adWrapper.onAdLoaded(ad);
        }

        // Sent only when a verification callback exists. The reason is always
        // AD_VALIDATED_ON_DISPLAY, and the response info is null when there is no wrapper.
        if (getParams().getVerificationCallback() != null) {
            var sdkType = AdSdk.APPLOVIN;
            var adUnitId = getParams().getAdInfo().getAdUnitId();
            var adUnitName = getParams().getAdInfo().getAdObject();
            var adFormat = AdFormat.REWARDED;
            var responseInfo = adWrapper != null ? adWrapper.formatAdInfo(null) : null;
            var adapter = getParams().getListener();
            var reason = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY;

            var adBlockEvent = new AdBlockEvent(adFormat, adUnitId, adUnitName, sdkType, responseInfo, adapter, reason);

            getParams().getVerificationCallback().onVerificationResult(adBlockEvent);
        }
    }

    @Override
    public void startPlayback() {
        playbackHelper.start(adapterHolder.getPlaybackConfig(), getParams().getAdInfo());
    }

    @Override
    public void onPauseAd() {
        initMediationManager();
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        showPlayer(activity);
    }

    public static PlayerParams createPlayerParams(AdControllerParams popupParams) {
        return new PlayerParams(
            AdSdk.APPLOVIN,
            AdFormat.REWARDED,
            AdDataType.MRAID,
            popupParams.getScope(),
            AdObjectType.UNKNOWN,
            Dispatchers.getMain(),
            Dispatchers.getIO(),
            AdObjectType.UNKNOWN.toString(),
            PlayerConfigOwner.AD,
            null
        );
    }

    @Override
    public void displayAd(@Nullable Object ad) {
        this.displayRef = new WeakReference<>(ad);
        // The helper is built from the loaded object, not the displayed one. If no load was seen,
        // a null reference is passed.
        initPlayerHelper(this.loadedRef);
        super.displayAd(ad);
    }

    private Unit onWebViewReady(WebView webView) {
        reporter.onWebViewFound(webView);
        return Unit.INSTANCE;
    }

    @Override
    public void destroy() {
        // Base teardown runs first. Then the player helper is released, and both references are
        // cleared and nulled.
        super.destroy();
        cancelPlayer();
        if (displayRef != null) {
            displayRef.clear();
            displayRef = null;
        }
        if (loadedRef != null) {
            loadedRef.clear();
            loadedRef = null;
        }
    }

    public final void initPlayerHelper(WeakReference<Object> loadedRef) {
        try {
            // If adWrapper is null or its tracker is not a RewardedAdTracker, the exception is
            // reported and playerHelper keeps its earlier value.
            playerHelper =
                new PlayerAdapterHelper(
                    getEventBus(),
                    loadedRef,
                    AdFormat.REWARDED,
                    AdObjectType.APPLOVIN_REWARDED_OBJECT,
                    (RewardedAdTracker) adWrapper.getTracker()
                );
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
