/*
 * Wires a Chartboost rewarded ad into a blockable ad controller. The constructor builds a features
 * manager whose player chain groups two player adapters, loads the Chartboost rewarded config from
 * the registry, and prepares the ad with the mediator extra data. When the ad activity appears,
 * the adapter posts the first player view it can find. For a non-null activity it also starts a
 * VAST web-view extraction driven by the config's VAST metadata. initPlayer must set player before
 * showVastWebView runs, and the constructor order guarantees that.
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

import kotlinx.coroutines.Dispatchers;

public class ChartboostRewardedAdapter2 extends BlockableAdController {

    public ChartboostRewardedConfig player;

    public ChartboostRewardedAdapter2(@NonNull AdParams adParams) {
        // createAdData is static because it runs inside the super call, before this object's
        // fields exist; it reads only adParams.
        super(adParams, createAdData(adParams), false);
        // Must run before any display callback, because showVastWebView reads the VAST metadata
        // through player.
        initPlayer();
        // No ad view and no click enricher are passed here, unlike the Mintegral adapter.
        prepareAd(null, adParams.getMediatorExtraData(), null);
    }


    public static AdFeaturesManager createAdData(AdParams baseParams) {
        FeaturesParams params = new FeaturesParams(
                baseParams.getEventBus(),
                baseParams.getLifecycleHandle(),
                AdSdk.CHARTBOOST,
                ChartboostActivityRegistry.INSTANCE.getActivityClassNames(),
                AdFormat.REWARDED,
                baseParams.getMediatorExtraData().getMediationSdk(),
                baseParams.getMediatorExtraData().getAdUnitId(),
                createAdapterChain(baseParams),
                null
        );
        return new AdFeaturesManager(params);
    }

    public static PlayerMuter createAdapterChain(AdParams adParams) {
        // The tag slot and the last slot are left null, and the player configuration is marked as
        // owned by the ad.
        var playerParams = new PlayerParams(
                AdSdk.CHARTBOOST,
                AdFormat.REWARDED,
                AdDataType.JSON,
                adParams.getLifecycleHandle(),
                AdObjectType.CHARTBOOST_REWARDED_MEDIA_PLAYER,
                Dispatchers.getMain(),
                Dispatchers.getIO(),
                null,
                PlayerConfigOwner.AD,
                null
        );

        var bindingVideoAdapter = new PlayerVideoAdapter(playerParams);
        var exoPlayerVolumeAdapter = new ExoPlayerVolumeAdapter(playerParams);

        // Both adapters share one params object and are combined so the features manager receives
        // a single PlayerMuter.
        return new PlayerMuterGroup(new PlayerMuter[]{bindingVideoAdapter, exoPlayerVolumeAdapter});
    }


    public final void initPlayer() {
        // The cast requires the registry to return a ChartboostRewardedConfig for this key; any
        // other type throws ClassCastException.
        player = (ChartboostRewardedConfig) AdRegistry.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.REWARDED);
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        notifyPlayerViewReady(activity);
        // The player view lookup above still runs for a null activity; only the web-view
        // extraction is skipped.
        if (activity == null) return;
        showVastWebView(activity);
    }

    public final void showVastWebView(Activity activity) {
        var adExtractor = getEventQueue();
        // The extractor is pointed at this class's onAdDisplayed method by name, and gets the
        // controller params only when adController is set.
        var extractorParams = new WebViewExtractorParams(
                getParams().getLifecycleHandle(),
                AdObjectType.CHARTBOOST_REWARDED_VAST_WEBVIEW,
                activity,
                player.getWebViewDetails().getVastMD(),
                adReporter,
                ChartboostRewardedAdapter2.class,
                "onAdDisplayed",
                adController != null ? adController.getParams() : null,
                null
        );
        adExtractor.startExtraction(extractorParams);
    }

    public final void notifyPlayerViewReady(Activity activity) {
        // Searches by class name for a media3 PlayerView or a SurfaceView; if neither is found, no
        // event is posted.
        View playerView = ViewFinder.findInActivityByClassName(activity, new String[]{"androidx.media3.ui.PlayerView", "android.view.SurfaceView"});
        if (playerView != null) getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, playerView);
    }

    @Override
    public void createAdAdapter(Object ad, MediatorExtraData adInfo) {
        try {
            // Any exception while building the wrapper is logged, and adapter keeps its previous
            // value.
            adapter = new ChartboostAdWrapper(ad, ChartboostActivityRegistry.INSTANCE.getActivityClassNames(), adInfo, AdType2.REWARDED_AD_VAST, (AdContentBase) getParams().getAdHandle(), getEventDispatcher());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void displayAd(@Nullable Object systemAd) {
        super.displayAd(systemAd);
    }
}
