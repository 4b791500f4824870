/*
 * Swaps a banner view's listener for its own, so that banner load events reach this handler before
 * the app's listener. The constructor starts the base load cycle; onLoadAd saves the banner's
 * current listener, onShowAd installs bannerListener in its place, and release puts the saved
 * listener back before the base release. On load, the handler finishes the cycle, registers a
 * network handler and reports the load before forwarding it. The other callbacks are only
 * forwarded, and onBannerShown is not forwarded.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

public class BannerAdapter2 extends AbstractAdHandler<BannerView> {

    public BannerAdapter2(@NonNull MediationParams mediationParams) {
        super(mediationParams);
        runLoadCycle();

    }

    public BannerView.IListener originalListener = null;

    @Override
    public void onLoadAd() {
        // Must run before onShowAd replaces the listener, or bannerListener itself would be saved;
        // unlike onShowAd, it does not check adRef or the banner for null.
        originalListener = adRef.get().getListener();
    }

    @Override
    public void onShowAd() {
        if (adRef != null && adRef.get() != null)
            adRef.get().setListener(bannerListener);
    }

    @Override
    public void release() {
        if (adRef != null && adRef.get() != null) {
            // Restores the saved listener before the base release; this is null if onLoadAd never
            // ran.
            adRef.get().setListener(originalListener);
        }

        super.release();
    }

    public final BannerView.IListener bannerListener = new BannerView.IListener() {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            finishLoad();
            // The ad info is built from the banner passed to this callback, including its
            // placement id.
            UnityAdListener2 adNetworkHandler = new UnityAdListener2(new AdParams(callbacks, createAdInfo(bannerView, null, null), bannerView, dispatcher, listener, null));
            setAdNetworkHandler(adNetworkHandler);

            if (getEventListener() != null) {
                getEventListener().onAdLoaded(bannerView);
            }

            if (originalListener != null)
                originalListener.onBannerLoaded(bannerView);
        }

        @Override
        public void onBannerShown(BannerView bannerView) {

        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            if (originalListener != null)
                originalListener.onBannerClick(bannerView);
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            if (originalListener != null) {
                originalListener.onBannerFailedToLoad(bannerView, bannerErrorInfo);
            }
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            if (originalListener != null)
                originalListener.onBannerLeftApplication(bannerView);
        }
    };

    @NonNull
    public MediatorExtraData createAdInfo(BannerView ad, String adUnitId, Object adListener) {
        // Records the Unity SDK, the banner format and the banner's placement id; adUnitId and
        // adListener are ignored.
        return new MediatorExtraData(AdSdk.UNITY, ad, AdFormat.BANNER, ad.getPlacementId());
    }

    @Override
    public void registerListeners() {

    }

    @Nullable
    @Override
    public Object createAdObject() {
        // No ad object is created; the banner is reached through adRef instead.
        return null;
    }
}
