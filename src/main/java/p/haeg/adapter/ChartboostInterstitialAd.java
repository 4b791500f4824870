/*
 * Connects a Chartboost interstitial to AdBaseController. The constructor builds feature settings
 * with a group of two player muters for VAST data, loads the registry config and calls initAd
 * without an ad object. When the ad activity appears, it posts a player view found by class name
 * and starts web view extraction on the activity. When the ad loads, it tells the events bridge
 * the ad is not verified, because validation happens on display.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

public class ChartboostInterstitialAd extends AdBaseController {

    /**
     * Read by sendWebViewEvent; reloaded on construction and on every pause.
     */
    public InterstitialAdJson chartboostConfig;


    public ChartboostInterstitialAd(@NonNull AdParams adParams) {
        // buildAdRequest is static because it is evaluated as a super-constructor argument.
        super(adParams, buildAdRequest(adParams), false);
        loadChartboostConfig();
        // No ad object exists yet, so null is passed for it.
        initAd(null, adParams.getMediatorExtraData(), null, null);
    }

    public static AdFeaturesManager buildAdRequest(AdParams adParams) {
        return new AdFeaturesManager(
                new FeaturesParams(
                        adParams.getEventBus(),
                        adParams.getLifecycleHandle(),
                        AdSdk.CHARTBOOST,
                        ChartboostActivityRegistry.INSTANCE.getActivityClassNames(),
                        AdFormat.INTERSTITIAL,
                        adParams.getMediatorExtraData().getMediatorSdk(),
                        adParams.getMediatorExtraData().getMediationData(),
                        buildMediaPlayerRequest(adParams),
                        null));
    }

    /**
     * Both muters share one PlayerParams instance, which sets no identifier string.
     */
    public static PlayerMuter buildMediaPlayerRequest(AdParams adParams) {
        PlayerParams playerParams = new PlayerParams(
                AdSdk.CHARTBOOST,
                AdFormat.INTERSTITIAL,
                AdDataType.VAST,
                adParams.getLifecycleHandle(),
                AdObjectType.CHARTBOOST_INTERSTITIAL_MEDIA_PLAYER,
                Dispatchers.getMain(), Dispatchers.getIO(),
                null,
                PlayerConfigOwner.AD,
                null);
        // The group combines a video player adapter with an ExoPlayer volume adapter.
        return new PlayerMuterGroup(new PlayerMuter[]{
                new PlayerVideoAdapter(playerParams),
                new ExoPlayerVolumeAdapter(playerParams)
        });
    }

    public final void loadChartboostConfig() {
        this.chartboostConfig = (InterstitialAdJson) AdRegistry.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);
    }

    @Override
    public void bindAd(Object adObject, MediatorExtraData mediatorExtraData) {
        try {
            // Construction failures are reported, and adWrapper keeps its previous value.
            this.adWrapper = new ChartboostAdWrapper(adObject, getActivityNames(), mediatorExtraData, null, (AdContentBase<Object>) getParams().getAdHandle(), getEventDispatcher());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        findPlayerView(activity);
        if (activity != null) {
            sendWebViewEvent(activity);
        }
    }

    public final void findPlayerView(Activity activity) {
        // Looks for a media3 PlayerView or a SurfaceView in the activity and posts the match.
        View playerView = ViewFinder.findInActivityByClassName(activity, new String[]{"androidx.media3.ui.PlayerView", "android.view.SurfaceView"});
        if (playerView != null) {
            getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, playerView);
        }
    }

    public final void sendWebViewEvent(Object adWebView) {
        WebViewExtractor webViewExtractor = getWebViewExtractor();
        // The md is chosen by the wrapper's SDK type and the interstitial format, so adWrapper
        // must already be set.
        webViewExtractor.startExtraction(new WebViewExtractorParams(getParams().getLifecycleHandle(), AdObjectType.CHARTBOOST_INTERSTITIAL_WEBVIEW,
                adWebView, chartboostConfig.getWebViewConfig().getActualMd(adWrapper.getSdkType(), AdFormat.INTERSTITIAL), reporter, ChartboostInterstitialAd.class, "onAdDisplayed", (verifier != null ? verifier.getParams() : null), null));
    }

    @Override
    public void onAdLoaded(Object adData) {
        super.onAdLoaded(adData);
        if (getParams().getEventsBridge() != null) {
            // The ad view is passed as the ad object, and ad info is null when no wrapper was
            // built.
            getParams().getEventsBridge().onAdNotVerified(new AdBlockEvent(
                    AdFormat.INTERSTITIAL,
                    getParams().getMediatorExtraData().getMediationData(),
                    getParams().getAdView(),
                    AdSdk.CHARTBOOST,
                    adWrapper != null ? adWrapper.formatAdInfo(null) : null,
                    getParams().getPublisherEventsBridge(),
                    DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY));
        }
    }

    @Override
    public void onPauseAd() {
        // A pause does nothing except refetch the config.
        loadChartboostConfig();
    }
}
