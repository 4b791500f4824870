package p.haeg.adapter;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlin.Unit;

import unnamed.IoDispatchers;
import unnamed.MainDispatchers;

/**
 * Fyber rewarded MRAID controller that finds the ad WebView after load and hands it to the
 * reporter.
 */
public class RewardedMraidAd extends AdBaseController {

    public RewardedJsonConfig rewardedProvider;

    public RewardedMraidAd(@NonNull AdParams adParams) {
        super(adParams, createFeaturesManager(adParams), false);
        // Must run before initAd, since onAdLoaded later reads rewardedProvider.
        initProvider();
        initAd(adParams.getAdObject(), adParams.getMediatorExtraData(), AdType2.REWARDED_AD_MRAID, null);
    }

    // Built statically because it has to exist before the superclass constructor runs.
    private static AdFeaturesManager createFeaturesManager(AdParams adParams) {
        return new AdFeaturesManager(new FeaturesParams(adParams.getEventBus(), adParams.getLifecycleHandle(), AdSdk.FYBER,
                FyberActivityRegistry.instance.getActivities(), AdFormat.REWARDED, adParams.getMediatorExtraData().getAdSdk(),
                adParams.getMediatorExtraData().getAdUnitId(),
                new PlayerParamsWrapper(new PlayerParams(AdSdk.FYBER, AdFormat.REWARDED, AdDataType.MRAID, adParams.getLifecycleHandle(), AdObjectType.FYBER_REWARDED_MRAID_AUDIO_TRACK, MainDispatchers.dispatcher, IoDispatchers.dispatcher, AdObjectType.FYBER_REWARDED_MRAID_AUDIO_TRACK.toString(), PlayerConfigOwner.AD, null)), null));
    }

    public final void initProvider() {
        rewardedProvider = (RewardedJsonConfig) AdRegistry.getInstance().getConfig(AdSdk.FYBER, AdFormat.REWARDED);
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData mediatorExtraData) {
        this.adWrapper = new RewardedMraidWrapper(ad, getExcludedSdks(), mediatorExtraData, (RewardedAdConfig) getFeaturesManager().getAdData(), getEventBus());
    }


    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        // Player data is posted only when a real activity is shown.
        if (activity != null) {
            getEventBus().post(AdEvent.ON_AD_PLAYER_DATA_READY, activity);
        }
    }

    @Override
    public void onPauseAd() {
        adWrapper.release();
    }

    @Override
    public void onAdLoaded(@Nullable Object params) {
        super.onAdLoaded(params);
        // The ad data is only present once the features manager has processed the load; without an
        // ad view no WebView search is attempted.
        RewardedAdConfig adMeta = (RewardedAdConfig) getFeaturesManager().getAdData();
        if (adMeta != null && adMeta.getAdView() != null) {
            // The lookup is driven by the mediation details for the wrapper's network, and the
            // callback fires only when a WebView is found.
            ReflectionUtils.findObject(AdObjectType.FYBER_REWARDED_WEBVIEW, WebView.class, adMeta.getAdView(), rewardedProvider.getMediationDetails().getActualMd(adWrapper.getAdNetwork(), AdFormat.REWARDED), (webView) -> {
                bindWebView(webView);
                return Unit.INSTANCE;
            });
        }
    }

    private void bindWebView(WebView webView) {
        reporter.attachWebView(webView);
    }

}
