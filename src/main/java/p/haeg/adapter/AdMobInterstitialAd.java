/*
 * Adds inspection to an AdMob interstitial. The constructor builds a feature manager that watches
 * the AdMob ad activity and carries an audio-track muter, loads the AdMob interstitial config from
 * the registry, and then calls initAd. bindAd wraps the ad in an AdViewAdapter, whose SDK type
 * later picks the web view metadata. Both onAdLoaded and onAdActivityDisplayed queue a web view
 * extraction labelled with the callback name. On display the code also searches the activity for a
 * SurfaceTextureListener and posts any it finds as player data. onPauseAd reloads the config and
 * releases the wrapper.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

public class AdMobInterstitialAd extends AdBaseController {

    /**
     * Set by initAdapter; sendWebViewEvent reads its web view details, so it must be loaded before
     * any load or display callback.
     */
    public AdMobInterstitialConfig interstitialHandler;

    public AdMobInterstitialAd(@NonNull AdParams adParams) {
        super(adParams, new AdFeaturesManager(new FeaturesParams(
                adParams.getEventBus(),
                adParams.getLifecycleHandle(),
                AdSdk.ADMOB,
                AdJsonUtils.INSTANCE.asSingletonList("com.google.android.gms.ads.AdActivity"),
                AdFormat.INTERSTITIAL,
                adParams.getMediatorExtraData().getMediatorSdk(),
                adParams.getMediatorExtraData().getAdUnitId(),
                new AudioTrackMuter(
                        new PlayerParams(
                                AdSdk.ADMOB,
                                AdFormat.INTERSTITIAL,
                                AdDataType.UNKNOWN,
                                adParams.getLifecycleHandle(),
                                AdObjectType.ADMOB_INTERSTITIAL_AUDIO_TRACK,
                                Dispatchers.getMain(),
                                Dispatchers.getIO(),
                                AdObjectType.ADMOB_INTERSTITIAL_AUDIO_TRACK.toString(),
                                PlayerConfigOwner.AD,
                                null
                        )
                ),
                null)), false);
        // Loads the config before initAd so that it is in place for whatever initAd starts.
        initAdapter();
        initAd(adParams.getAdView(), adParams.getMediatorExtraData(), null, null);
    }

    public final void initAdapter() {
        // The registry entry for ADMOB/INTERSTITIAL must be an AdMobInterstitialConfig, or the
        // cast throws ClassCastException.
        interstitialHandler = (AdMobInterstitialConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.ADMOB, AdFormat.INTERSTITIAL);
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData adInfo) {
        try {
            // If building the wrapper throws, the error is only logged and adWrapper keeps its
            // previous value, which may be null.
            this.adWrapper = new AdViewAdapter(ad, getActivityNames(), getEventDispatcher(), adFormat, adInfo, (AdContentBase<Object>) getAdNetworkParams().getAdHandle());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void sendWebViewEvent(Object adObject, String callingMethod) {
        // The metadata is chosen by the wrapper's SDK type, so bindAd must have set adWrapper. The
        // verifier's params are passed only when a verifier exists, and no completion callback is
        // given.
        getEventQueue().startExtraction(
                new WebViewExtractorParams(
                        getParams().getLifecycleHandle(),
                        AdObjectType.ADMOB_INTERSTITIAL_WEBVIEW,
                        adObject,
                        interstitialHandler.getWebViewDetails().getActualMd(adWrapper.getSdkType(), AdFormat.INTERSTITIAL),
                        reporter,
                        AdMobInterstitialAd.class,
                        callingMethod,
                        verifier != null ? verifier.getParams() : null,
                        null
                )
        );
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);

        // With a null activity the base class is still told of the display, but the player search
        // and extraction are skipped.
        if (activity == null) return;
        showExoPlayer(activity);
        sendWebViewEvent(activity, "onAdDisplayed");
    }

    public final void showExoPlayer(Activity activity) {
        // Matches found in the activity are handed to attachPlayerListener.
        ReflectionUtils.findObject(AdObjectType.ADMOB_INTERSTITIAL_EXO_PLAYER, TextureView.SurfaceTextureListener.class, activity, 3, this::attachPlayerListener);
    }

    @Override
    public void onPauseAd() {
        // Reloads the config first; release needs adWrapper to have been set by bindAd.
        initAdapter();
        this.adWrapper.release();
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        // Queued after the base class has handled the load.
        sendWebViewEvent(adObject, "onAdLoaded");

    }

    private void attachPlayerListener(TextureView.SurfaceTextureListener listener) {
        // A null match from the search is dropped; only a found listener is posted.
        if (listener != null) {
            getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, listener);
        }
    }

}
