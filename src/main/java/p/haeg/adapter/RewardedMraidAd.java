/*
 * Controls a rewarded MRAID ad. It builds the feature manager, including an audio-track muter,
 * before the base constructor runs, then loads the rewarded JSON config from AdRegistry. bindAd
 * wraps the ad in a MediatedAdBlocker. When the ad loads, it searches the ad view for a WebView
 * using the config's web view details and hands any match to the reporter. Each displayed non-null
 * activity is posted as ON_AD_PLAYER_DATA_READY.
 */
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
import kotlinx.coroutines.Dispatchers;

public class RewardedMraidAd extends AdBaseController {

    /**
     * Set by initProvider and read in onAdLoaded. The cast there throws ClassCastException if the
     * registry returns another config type.
     */
    public RewardedJsonConfig rewardedProvider;

    public RewardedMraidAd(@NonNull AdParams adParams) {
        super(adParams, createFeaturesManager(adParams), false);
        initProvider();
        initAd(adParams.getAdView(), adParams.getMediatorExtraData(), AdType2.REWARDED_AD_MRAID, null);
    }

    // Built statically because it has to exist before the superclass constructor runs.
    private static AdFeaturesManager createFeaturesManager(AdParams adParams) {
        return new AdFeaturesManager(new FeaturesParams(adParams.getEventBus(), adParams.getLifecycleHandle(), AdSdk.FYBER,
                FyberActivityRegistry.INSTANCE.getActivities(), AdFormat.REWARDED, adParams.getMediatorExtraData().getAdSdk(),
                adParams.getMediatorExtraData().getAdUnitId(),
                new AudioTrackMuter(new PlayerParams(AdSdk.FYBER, AdFormat.REWARDED, AdDataType.MRAID, adParams.getLifecycleHandle(), AdObjectType.FYBER_REWARDED_MRAID_AUDIO_TRACK, Dispatchers.getMain(), Dispatchers.getIO(), AdObjectType.FYBER_REWARDED_MRAID_AUDIO_TRACK.toString(), PlayerConfigOwner.AD, null)), null));
    }

    public final void initProvider() {
        rewardedProvider = (RewardedJsonConfig) AdRegistry.getInstance().getConfig(AdSdk.FYBER, AdFormat.REWARDED);
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData mediatorExtraData) {
        // The blocker receives the display activity class names from the feature params and the ad
        // handle cast to AdContentBase<Object>.
        this.adWrapper = new MediatedAdBlocker(ad, getFeatures().getParams().getDisplayActivityClassNameList(), AdFormat.REWARDED, mediatorExtraData, (AdContentBase<Object>) getParams().getAdHandle(), getEventDispatcher());
    }


    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        if (activity != null) {
            // Only a non-null activity is posted, after the base class has handled the display.
            getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, activity);
        }
    }

    @Override
    public void onPauseAd() {
        // Pausing calls release on adWrapper, so bindAd must have set it first.
        adWrapper.release();
    }

    @Override
    public void onAdLoaded(@Nullable Object params) {
        super.onAdLoaded(params);
        // Without an ad view no WebView search is attempted.
        Object adView = getParams().getAdView();
        if (adView != null) {
            // The lookup is driven by the web view details for the wrapper's mediation, and the
            // callback fires only when a WebView is found.
            ReflectionUtils.findObject(AdObjectType.FYBER_REWARDED_WEBVIEW, WebView.class, adView, rewardedProvider.webView.getActualMd(adWrapper.getSdkType(), AdFormat.REWARDED), (webView) -> {
                bindWebView(webView);
                return Unit.INSTANCE;
            });
        }
    }

    private void bindWebView(WebView webView) {
        reporter.setWebView(webView);
    }

}
