/*
 * Controls an AppLovin rewarded VAST ad. It builds a features manager whose player muter reaches
 * the media player by reflection, loads the AppLovin rewarded config, keeps a weak reference to
 * the loaded ad, and starts an AdObjectObserver on that ad when it is displayed. When the ad
 * activity appears, it finds the video player, posts it on the event bus and starts web view
 * extraction. onAdLoaded must come before onAdDisplayed for the observer to receive the ad
 * reference. destroy releases the observer and clears that reference.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import kotlinx.coroutines.Dispatchers;

public class RewardedVastAd extends BlockableAdController {

    /**
     * Held weakly so this controller does not keep the ad object reachable. Set in onAdLoaded and
     * cleared in destroy.
     */
    public WeakReference<Object> adRef;
    public AdSdkAdapterHolder rewardedAdapter;
    public AdObjectObserver vastPresenter;
    /**
     * Created in the constructor for the SDK named in the mediator data. updateTracker feeds it
     * the config's tracking data.
     */
    public final AdDataTracker adTracker;

    public RewardedVastAd(@NonNull AdParams ahContext) {
        // createAdConfig is static because it must run before the super call completes.
        super(ahContext, createAdConfig(ahContext), false);
        adTracker = new AdDataTracker(ahContext
                .getMediatorExtraData()
                .getAdSdk()
        );
        initAdapter();
        prepareAd(ahContext
                .getAdView(), ahContext
                .getMediatorExtraData(), null);
    }

    /**
     * The fullscreen activity classes come from AppLovinHelper, and the player muter is the
     * reflection-based adapter from createPlayerConfig.
     */
    public static AdFeaturesManager createAdConfig(AdParams ahContext) {
        FeaturesParams params = new FeaturesParams(
                ahContext.getEventBus(),
                ahContext.getLifecycleHandle(),
                AdSdk.APPLOVIN,
                AppLovinHelper.INSTANCE.getFullscreenActivityClasses(),
                AdFormat.REWARDED,
                ahContext.getMediatorExtraData().getAdSdk(),
                ahContext.getMediatorExtraData().getPlacementId(),
                createPlayerConfig(ahContext),
                null
        );
        return new AdFeaturesManager(params);
    }

    public static PlayerMuter createPlayerConfig(AdParams adFlowParams) {
        // The two ids name the media player and audio track objects given to the reflection
        // adapter.
        ReflectionPlayerAdapter.Companion.PlayerReflectionIds playerReflectionIds = new ReflectionPlayerAdapter.Companion.PlayerReflectionIds(
                AdObjectType.APPLOVIN_REWARDED_VAST_MEDIA_PLAYER,
                AdObjectType.APPLOVIN_REWARDED_VAST_AUDIO_TRACK
        );
        return new ReflectionPlayerAdapter(createRequest(adFlowParams), playerReflectionIds);
    }

    /**
     * The null check and the reset make repeated calls harmless.
     */
    public final void releasePresenter() {
        if (vastPresenter != null) {
            vastPresenter.release();
            vastPresenter = null;
        }
    }

    public final void initAdapter() {
        // Throws ClassCastException if the registry config for AppLovin rewarded is of another
        // type.
        rewardedAdapter = (AdSdkAdapterHolder) AdRegistry.getInstance().getNetworkConfig(AdSdk.APPLOVIN, AdFormat.REWARDED);
    }

    @Override
    public void createAdAdapter(Object ad, MediatorExtraData mediatorExtraData) {
        // Assigned to the inherited adapter field. The ad identifier in the params must be a
        // VastAdIdentifier, or the cast throws.
        AppLovinVastDataExtractor rewardedVast = new AppLovinVastDataExtractor(ad, getClassNames(), mediatorExtraData, AdType2.REWARDED_AD_VAST, (VastAdIdentifier) getAdParams().getAdIdentifier(), getEventBus());
        adapter = rewardedVast;
    }

    public final void attachPlayerView(Activity activity) {
        // With a null activity, nothing is posted and no extraction starts.
        if (activity == null) {
            return;
        }

        // Requires rewardedAdapter to be loaded and to have a VAST player config. The package keys
        // list is converted to an array for the view search.
        View view = ViewFinder.findViewByPackageKeys(activity, rewardedAdapter.getPlayerConfig(AdDataType.VAST).getPlayerViewPackageKeys().toArray(new String[0]));
        if (view != null) {
            getEventBus().post(AdEvent.ON_AD_PLAYER_DATA_READY, view);
        } else {
            // no player view found by package keys, look for the media player inside the AppLovin video view
            Object mediaPlayer = ReflectionUtils.getFieldValueByType(
                    MediaPlayer.class,
                    ViewFinder.findViewByClassNames(activity, new String[]{"com.applovin.impl.adview.AppLovinVideoView"}),
                    0
            );
            // If neither search finds a player, no player event is posted, but the extraction
            // below still runs.
            if (mediaPlayer != null) {
                getEventBus().post(AdEvent.ON_AD_PLAYER_DATA_READY, mediaPlayer);
            }
        }

        // Runs whether or not a player was found, tagging the activity with the "onAdDisplayed"
        // event and the VAST md value from the config.
        getWebViewExtractor().startExtraction(new WebViewExtractorParams(
                getAdParams().getLifecycleHandle(),
                AdObjectType.APPLOVIN_REWARDED_VAST_WEBVIEW,
                activity,
                rewardedAdapter.getVastConfig().getVastMD(),
                verifier,
                RewardedVastAd.class,
                "onAdDisplayed",
                session != null ? session.getParams() : null,
                null
        ));
    }


    @Override
    public void onAdLoaded(@Nullable Object ad) {
        super.onAdLoaded(ad);
        // Replaces any earlier reference. The base class handles the load first.
        adRef = new WeakReference<>(ad);
    }

    @Override
    public void updateTracker() {
        adTracker.track(rewardedAdapter.getTrackingData(), getAdParams().getMediatorExtraData());
    }

    @Override
    public void onAdActivityDisplayed(@Nullable final Activity activity) {
        super.onAdActivityDisplayed(activity);
        attachPlayerView(activity);
    }

    /**
     * Player params for AppLovin rewarded VAST. The object type is UNKNOWN, and its string form is
     * used as the tag.
     */
    public static PlayerParams createRequest(AdParams adFlowParams) {
        return new PlayerParams(
                AdSdk.APPLOVIN,
                AdFormat.REWARDED,
                AdDataType.VAST,
                adFlowParams.getLifecycleHandle(),
                AdObjectType.UNKNOWN,
                Dispatchers.getMain(),
                Dispatchers.getIO(),
                AdObjectType.UNKNOWN.toString(),
                PlayerConfigOwner.AD,
                null
        );
    }

    @Override
    public void onAdDisplayed(@Nullable Object ad) {
        // The observer is started before handleDisplay. If onAdLoaded never ran, adRef is still
        // null and that null is passed on.
        startPresenter(adRef);
        handleDisplay(ad);
    }

    public final void startPresenter(WeakReference<Object> ref) {
        try {
            // Each call creates a new observer. The ad data from the inherited adapter is cast to
            // AdPayload, and any failure, including that cast, is reported rather than thrown.
            vastPresenter = new AdObjectObserver(
                    getEventBus(),
                    ref,
                    AdFormat.REWARDED,
                    AdObjectType.APPLOVIN_REWARDED_OBJECT,
                    (AdPayload) adapter.getAdData()
            );
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void destroy() {
        // The base teardown runs first. The observer is then released, and the weak reference is
        // cleared and dropped.
        super.destroy();
        releasePresenter();
        if (adRef != null) {
            adRef.clear();
            adRef = null;
        }
    }
}
