/*
 * Controller for a banner whose SDK is AdSdk.ADMOB. It is built like the other banner controllers,
 * except that initAd also receives an HtmlFileUrlEnricher running on the default coroutine
 * dispatcher. bindAd builds the wrapper from the ad, the shown state and the params' ad handle.
 * onAdLoaded resolves the ad's WebView in two stages. It first makes a direct lookup in the
 * wrapper's container, then falls back to an asynchronous reflective path search. Either way the
 * result goes to reporter.setWebView.
 */
package p.haeg.adapter;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Collections;

import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.Nullable;

public class AdMobBanner2 extends AdBaseController {

    public AdMobBannerConfig bannerAdapter;

    public AdMobBanner2(@NonNull AdParams baseParams) {
        super(baseParams, new AdFeaturesManager(new FeaturesParams(
                baseParams.getEventBus(),
                baseParams.getLifecycleHandle(),
                AdSdk.ADMOB,
                Collections.EMPTY_LIST,
                AdFormat.BANNER,
                baseParams.getMediatorExtraData().getMediationType(),
                baseParams.getMediatorExtraData().getAdUnitId(),
                new EmptyAdEventListener(),
                null
        )), false);
        loadAdapter();
        initAd(baseParams.getAdView(), baseParams.getMediatorExtraData(), null, new HtmlFileUrlEnricher(Dispatchers.getDefault()));
    }

    public final void loadAdapter() {
        bannerAdapter = (AdMobBannerConfig) AdRegistry.getInstance().getConfig(AdSdk.ADMOB, AdFormat.BANNER);
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData extraData) {
        try {
            // The cast throws ClassCastException if the handle is not an AdContentBase. The catch
            // below reports it and leaves adWrapper unchanged.
            AdContentBase adContentBase = (AdContentBase) getParams().getAdHandle();
            adWrapper = new AdMobBannerController(ad, extraData, getParams().getShown(), adContentBase);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onPauseAd() {
        // Only refreshes the config; the bound wrapper is kept, not released.
        loadAdapter();
    }

    @Override
    public void onAdLoaded(Object object) {
        super.onAdLoaded(object);
        // Needs a successful bindAd, since the container is read from adWrapper.
        WebView webView = WebViewProvider.findWebView(adWrapper.getContainer());

        if (webView != null) {
            reporter.setWebView(webView);
        } else {
            // Runs only when the container holds no WebView. The search uses the config's md
            // setting for the wrapper's SDK type.
            ReflectionUtils.findByPathAsync(AdObjectType.ADMOB_BANNER_WEBVIEW,
                    WebView.class,
                    object,
                    bannerAdapter.getMdSettings().getActualMd(adWrapper.getSdkType(), AdFormat.BANNER),
                    reporter::setWebView
            );
        }
    }

    @Override
    public void displayAd(@Nullable Object ad) {
        super.displayAd(ad);
    }
}
