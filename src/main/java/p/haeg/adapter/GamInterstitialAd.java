/*
 * Adds inspection to a GAM interstitial. The constructor builds a feature manager that watches the
 * ad activity and carries an audio-track muter with MRAID data type, loads the GAM interstitial
 * config, and then calls initAd. bindAd wraps the ad in an AdViewAdapter. onAdLoaded searches the
 * ad object directly for a WebView and passes any it finds to the reporter, without going through
 * the event queue. On display it searches the activity for a SurfaceTextureListener and posts it
 * as player data. onPauseAd reloads the config and releases the wrapper.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.view.TextureView;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

public class GamInterstitialAd extends AdBaseController {

    /**
     * Fetched for GAM but cast to AdMobInterstitialConfig, so the registry's GAM entry must be of
     * that type; onAdLoaded reads its web view metadata.
     */
    public AdMobInterstitialConfig interstitialAdapter;


    public GamInterstitialAd(@NonNull AdParams adParams) {
        super(adParams, new AdFeaturesManager(new FeaturesParams(
                adParams.getEventBus(),
                adParams.getLifecycleHandle(),
                AdSdk.GAM,
                AdJsonUtils.INSTANCE.asSingletonList("com.google.android.gms.ads.AdActivity"),
                com.mibefen.sdk.engine.adformat.AdFormat.INTERSTITIAL,
                adParams.getMediatorExtraData().getMediatorSdk(),
                adParams.getMediatorExtraData().getAdUnitId(),
                new AudioTrackMuter(
                        new PlayerParams(
                                AdSdk.GAM,
                                com.mibefen.sdk.engine.adformat.AdFormat.INTERSTITIAL,
                                AdDataType.MRAID,
                                adParams.getLifecycleHandle(),
                                AdObjectType.GAM_INTERSTITIAL_AUDIO_TRACK,
                                Dispatchers.getMain(),
                                Dispatchers.getIO(),
                                AdObjectType.GAM_INTERSTITIAL_AUDIO_TRACK.toString(),
                                PlayerConfigOwner.AD,
                                null
                        )
                ),
                null)), false);
        // Loads the config before initAd so that onAdLoaded can read it.
        initAdapter();
        initAd(adParams.getAdView(), adParams.getMediatorExtraData(), null, null);
    }

    public final void initAdapter() {
        interstitialAdapter = (AdMobInterstitialConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.GAM, AdFormat.INTERSTITIAL);
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData adInfo) {
        // Not wrapped in try, so an error building the wrapper reaches the caller and adWrapper
        // stays unchanged.
        this.adWrapper = new AdViewAdapter(ad, getActivityNames(), this.getEventDispatcher(), adFormat, adInfo, (AdContentBase<Object>) getAdNetworkParams().getAdHandle());
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        // A null activity is handled inside showExoPlayer, after the base class has been notified.
        showExoPlayer(activity);
    }

    public final void showExoPlayer(Activity activity) {
        if (activity == null) return;

        // Matches found in the activity are handed to attachPlayerListener.
        ReflectionUtils.findObject(AdObjectType.GAM_INTERSTITIAL_EXO_PLAYER, TextureView.SurfaceTextureListener.class, activity, 3, this::attachPlayerListener);
    }

    @Override
    public void onPauseAd() {
        initAdapter();
        // release needs adWrapper to have been set by bindAd.
        this.adWrapper.release();
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        // Uses the config's plain md value, not an SDK-specific one, and passes each result
        // straight to reporter.onWebViewFound.
        ReflectionUtils.findObject(AdObjectType.GAM_INTERSTITIAL_WEBVIEW, WebView.class, adObject, interstitialAdapter.getWebViewDetails().getMd(), reporter::onWebViewFound);

    }

    private void attachPlayerListener(TextureView.SurfaceTextureListener listener) {
        // A null match is dropped; only a found listener is posted.
        if (listener != null) {
            getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, listener);
        }
    }
}
