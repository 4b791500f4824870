package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

/**
 * Handler of an AppLovin MAX banner view, made as the Google banners' (AdMobBanner): the handler's
 * listener takes the place of the app's on the view, and when an ad loads, the network adapter that
 * checks it is made from what MAX tells of the ad (as for a MAX interstitial, AppLovinAdListener)
 * before the app hears of the load. The other events go on to the app's listener.
 */
public class MaxBannerAdapter extends NonEmptyCheckAdapter<MaxAdView> {

    /**
     * The app's listener of the view, taken before the handler's replaces it; destroy() puts it
     * back.
     */
    @Nullable
    private MaxAdListener adListener = null;

    /**
     * Set on the view in onShowAd; each callback does the handler's work first, then forwards to
     * the app's listener.
     */
    private final MaxAdListener internalListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            processLoadedAd(ad);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (adListener != null) {
                adListener.onAdLoadFailed(adUnitId, error);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // The event handler hears of the display before the app's listener does; clicks follow
            // the same order.
            if (getEventHandler() != null) {
                getEventHandler().displayAd(adRef.get());
            }
            if (adListener != null) {
                adListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (adListener != null) {
                adListener.onAdDisplayFailed(ad, error);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (getEventHandler() != null) {
                getEventHandler().onAdClicked();
            }
            if (adListener != null) {
                adListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (adListener != null) {
                adListener.onAdHidden(ad);
            }
        }
    };

    public MaxBannerAdapter(@NonNull MediationParams params) {
        super(params);
        // Runs after super() returns, by which point internalListener and adListener have their
        // initial values.
        runLoadCycle();
    }

    @Override
    public void onLoadAd() {
        if (adRef.get() != null) {
            // Taken before onShowAd puts internalListener on the view, so that destroy() can
            // restore the app's listener.
            adListener = (MaxAdListener) AppLovinHelper.INSTANCE.getAdViewListener(adRef.get());
        }
    }

    @Override
    public void onShowAd() {
        if (adRef.get() != null) {
            adRef.get().setListener(internalListener);
        }
    }

    /**
     * A banner ad loaded into the view: while the view lives and direct mediation gives no reason
     * to skip it, the ad is checked in the background and the app hears of the load on the main
     * thread afterwards; otherwise the app hears of it at once.
     */
    @Override
    public void processLoadedAd(@Nullable Object ad) {
        MaxAd maxAd = (MaxAd) ad;
        // Every load, a refresh of the same view included, resets state and records the load time
        // before the ad is checked.
        resetAndRestart();
        markLoadTime();
        DirectMediationAdNotVerifyReason reason = MibeFenInternal.INSTANCE.getDirectMediationNotVerifyReason();
        // If the view has been collected or direct mediation gives a reason, nothing is checked
        // and the app hears of the load at once.
        if (adRef.get() != null && reason == null) {
            adId = maxAd.getCreativeId();
            // The app's onAdLoaded waits for the background check to finish, then runs on the UI
            // thread whatever the result.
            AdLoadManager2.getInstance().loadWithListener(new AdTask(() -> handleAdLoaded(maxAd)),
                    result -> ClassChecker.runOnUi(() -> notifyAdLoaded(maxAd)));
        } else {
            notifyAdLoaded(maxAd);
            if (reason != null) {
                // A not-verified event goes out only for a direct-mediation reason, not for a view
                // that is gone, and names no network.
                callbacks.onAdNotVerified(new AdBlockEvent(AdFormat.BANNER, maxAd.getAdUnitId(), adRef.get(), AdSdk.NONE, null, listener, reason));
            }
        }
    }

    private void handleAdLoaded(MaxAd ad) {
        MaxAdView view = adRef.get();
        // The view may have been collected by the time the task runs; if so, nothing is loaded.
        if (view == null) {
            return;
        }
        loadAd(view, createAdInfo(view, ad), AppLovinHelper.INSTANCE.getAdapterClassName(ad));
        // When checkAdapter returns true, neither tryShow nor the event handler's onAdLoaded runs.
        if (checkAdapter(currentRequest, AdFormat.BANNER)) {
            return;
        }
        tryShow(currentRequest.getCachedAd());
        if (getEventHandler() != null) {
            getEventHandler().onAdLoaded(currentRequest.getOrCreateReferent());
        }
    }

    private void notifyAdLoaded(MaxAd ad) {
        if (adListener != null) {
            adListener.onAdLoaded(ad);
        }
    }

    @NonNull
    private MediatorExtraData createAdInfo(@NonNull MaxAdView view, @NonNull MaxAd ad) {
        // This also sets the handler's adUnitId field, taken from the MAX ad rather than from the
        // view.
        adUnitId = ad.getAdUnitId();
        MediatorExtraData adInfo = new MediatorExtraData(AdSdk.MAX, view, AdFormat.BANNER, adUnitId);
        adInfo.setCreativeId(ad.getCreativeId());
        adInfo.setPlacementId(ad.getNetworkPlacement());
        adInfo.setNetworkCredentials(AppLovinHelper.INSTANCE.getNetworkCredentials(ad));
        adInfo.setRevenueData(AppLovinHelper.INSTANCE.toRevenueJson(ad));
        // Width and height are recorded only when MAX reports a size.
        if (ad.getSize() != null) {
            adInfo.setFormatInfo(new AdFormatInfo(AdFormat.BANNER, ad.getSize().getWidth(), ad.getSize().getHeight()));
        }
        return adInfo;
    }

    @Override
    public void destroy() {
        if (adRef.get() != null) {
            // Restores the app's listener before super.destroy(); it is null if onLoadAd never
            // read one.
            adRef.get().setListener(adListener);
        }
        super.destroy();
    }
}
