/*
 * Controller for a banner whose SDK is AdSdk.ADCOLONY. The constructor builds a features manager
 * with no activity list and an empty event listener and passes it to the base controller. It then
 * loads the banner config from AdRegistry and calls initAd. bindAd wraps the network ad and the
 * container in adWrapper. onAdLoaded runs the base handling, then searches the loaded object
 * asynchronously for a WebView and passes it to reporter.onWebViewFound. bannerAdapter must be
 * loaded before onAdLoaded, because the search settings are read from it.
 */
package p.haeg.adapter;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Collections;

public class AdColonyBanner extends AdBaseController {

    public AdColonyBannerConfig bannerAdapter;
    public final ViewGroup container;

    public AdColonyBanner(@NonNull AdParams baseParams) {
        super(baseParams, new AdFeaturesManager(new FeaturesParams(
                baseParams.getEventBus(),
                baseParams.getLifecycleHandle(),
                AdSdk.ADCOLONY,
                Collections.EMPTY_LIST,
                AdFormat.BANNER,
                baseParams.getMediatorExtraData().getMediationType(),
                baseParams.getMediatorExtraData().getAdUnitId(),
                new EmptyAdEventListener(),
                null
        )), false);
        // Set before initAd runs, so the container is already in place when bindAd later hands it
        // to the adapter.
        this.container = baseParams.getContainer();
        loadAdapter();
        initAd(baseParams.getAdView(), baseParams.getMediatorExtraData(), null, null);
    }

    public final void loadAdapter() {
        bannerAdapter = (AdColonyBannerConfig) AdRegistry.getInstance().getConfig(AdSdk.ADCOLONY, AdFormat.BANNER);
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData extraData) {
        adWrapper = new AdColonyBannerAdapter(ad, container, extraData);
    }

    @Override
    public void onPauseAd() {
        // Re-reads the config from the registry, so the next onAdLoaded uses current settings.
        // adWrapper must already be bound here, or release throws a NullPointerException.
        loadAdapter();
        adWrapper.release();
    }

    @Override
    public void onAdLoaded(Object object) {
        super.onAdLoaded(object);
        // The search takes its md setting from the config for the wrapper's SDK type. The WebView
        // is delivered later through the callback, not returned.
        ReflectionUtils.findByPathAsync(AdObjectType.ADCOLONY_BANNER_WEBVIEW,
                WebView.class,
                object,
                bannerAdapter.getMdSettings().getActualMd(adWrapper.getSdkType(), AdFormat.BANNER),
                reporter::onWebViewFound
        );
    }

    @Override
    public void displayAd(Object object) {
        // Only delegates; it adds no banner-specific display handling.
        super.displayAd(object);
    }
}
