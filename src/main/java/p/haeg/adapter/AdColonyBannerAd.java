/*
 * Connects AdColony banner loading to the handler framework. The constructor takes the publisher's
 * listener from the mediation params, wraps it in its own listener, and then starts the load
 * cycle; createAdObject gives that wrapping listener to the base class. When a request is filled,
 * the listener stores the view on the wrapper held in adRef, records the load time, and builds an
 * AdColonyBanner network handler from the shared callbacks, dispatcher and bidding state. Only
 * after that does it notify the lifecycle listener and then the external one. The other callbacks
 * run the AdColony default first and then forward to the external listener if there is one.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.adcolony.banner.AdColonyBannerWrapper;

public class AdColonyBannerAd extends AbstractAdHandler<AdColonyBannerWrapper> {

    public final AdColonyAdViewListener adViewListener;
    /**
     * Cast from whatever mediationParams.getListener() returns, so that value must be an
     * AdColonyAdViewListener or null; every forward below checks for null.
     */
    public final AdColonyAdViewListener externalListener;

    public AdColonyBannerAd(@NonNull MediationParams mediationParams) {
        super(mediationParams);
        externalListener = (AdColonyAdViewListener) mediationParams.getListener();
        adViewListener = new AdColonyAdViewListener() {
            @Override
            public void onClicked(AdColonyAdView ad) {
                super.onClicked(ad);
                if (externalListener != null)
                    externalListener.onClicked(ad);
            }

            @Override
            public void onClosed(AdColonyAdView ad) {
                super.onClosed(ad);
                // On close the lifecycle listener gets onStop before the external listener hears
                // about it.
                if (getLifecycleListener() != null)
                    getLifecycleListener().onStop();
                if (externalListener != null
                ) externalListener.onClosed(ad);
            }

            @Override
            public void onLeftApplication(AdColonyAdView ad) {
                super.onLeftApplication(ad);
                if (externalListener != null)
                    externalListener.onLeftApplication(ad);
            }

            @Override
            public void onOpened(AdColonyAdView ad) {
                super.onOpened(ad);
                if (externalListener != null)
                    externalListener.onOpened(ad);
            }

            @Override
            public void onRequestFilled(final AdColonyAdView adColonyAdView) {
                ((AdColonyBannerWrapper) adRef.get()).setAdColonyAdView(adColonyAdView);
                markLoadTime();

                // createAdInfo reads the zone id from the view stored on the wrapper just above,
                // so that store must come first; its last two arguments are ignored.
                AdParams adParams = new AdParams(
                        callbacks,
                        createAdInfo((AdColonyBannerWrapper) adRef.get(), null, null),
                        adColonyAdView,
                        dispatcher,
                        listener,
                        inAppBidding);
                adParams.setContainer(((AdColonyBannerWrapper) adRef.get()).getContainer());
                AdColonyBanner adColonyBanner = new AdColonyBanner(adParams);

                // The handler is registered before any listener is told the ad loaded.
                setAdNetworkHandler(adColonyBanner);

                if (getLifecycleListener() != null) {
                    getLifecycleListener().onAdLoaded(adColonyAdView);
                }
                if (externalListener != null) {
                    externalListener.onRequestFilled(adColonyAdView);
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                if (externalListener != null)
                    externalListener.onRequestNotFilled(zone);
            }
        };
        // Runs last, once adViewListener is assigned; createAdObject returns that field and would
        // give null before this point.
        runLoadCycle();
    }

    @NonNull
    public MediatorExtraData createAdInfo(AdColonyBannerWrapper container, String callingMethod, Object ad) {
        // Ignores callingMethod and ad; the container must already hold an AdColonyAdView, or
        // getZoneId is called on null.
        return new MediatorExtraData(AdSdk.ADCOLONY, container.getContainer(), AdFormat.BANNER, container.getAdColonyAdView().getZoneId());
    }

    @Nullable
    @Override
    public Object createAdObject() {
        return adViewListener;
    }

    /**
     * This method, onLoadAd and onShowAd are empty; the AdColony callbacks come through the
     * listener from createAdObject.
     */
    @Override
    public void registerListeners() {

    }

    @Override
    public void onLoadAd() {

    }

    @Override
    public void onShowAd() {

    }
}
