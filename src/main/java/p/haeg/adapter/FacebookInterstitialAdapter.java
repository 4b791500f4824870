/*
 * Hooks a Facebook InterstitialAd into the mediation layer by giving the Facebook SDK its own
 * listener. That listener first updates the ad controller, then forwards each callback to the
 * publisher's listener when one was supplied. When the loaded ad matches the tracked ad reference,
 * it builds a FacebookInterstitialAdController from the inherited callbacks, dispatcher and
 * bidding state. Later clicks, displays and dismissals go to that controller. The load, show and
 * listener-registration hooks do nothing here.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;

public class FacebookInterstitialAdapter
        extends AbstractAdHandler<InterstitialAd> {


    /**
     * Listener taken from the mediation params at construction and passed into each controller
     * this adapter builds.
     */
    public final AHListener ahListener;
    /**
     * The publisher's own listener. The cast in the constructor requires it to be an
     * InterstitialAdExtendedListener or null.
     */
    public final InterstitialAdExtendedListener facebookListener;

    /**
     * Reads ahListener and facebookListener only when a callback runs. It therefore works even
     * though this field is initialized before the constructor assigns them.
     */
    public final InterstitialAdExtendedListener adListener = new InterstitialAdExtendedListener() {
        @Override
        public void onAdClicked(Ad ad) {
            if (getAdController() != null) {
                getAdController().onAdClicked();
            }
            if (facebookListener != null) {
                facebookListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Identity check: a load callback for any other ad object skips controller creation
            // but is still forwarded to the publisher below.
            if (adRef.get() == ad) {
                markLoadTime();
                // Each matching load replaces the controller, so clicks and closes after this
                // point go to the newest one.
                setAdNetworkHandler(
                        new FacebookInterstitialAdController(
                                new AdParams(
                                        callbacks,
                                        createAdResult((InterstitialAd) adRef.get(), null, null),
                                        adRef.get(), dispatcher, ahListener, inAppBidding
                                )
                        )
                );
                getAdController().onAdLoaded(adRef.get());
            }

            if (facebookListener != null) {
                facebookListener.onAdLoaded(ad);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (facebookListener != null) {
                facebookListener.onError(ad, adError);
            }

        }

        @Override
        public void onInterstitialActivityDestroyed() {
            if (facebookListener != null) {
                facebookListener.onInterstitialActivityDestroyed();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (getAdController() != null) {
                getAdController().onAdClosed();
            }

            if (facebookListener != null) {
                facebookListener.onInterstitialDismissed(ad);
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // callbacks.block() runs before the controller handles the display and before the
            // publisher hears of it.
            callbacks.block();
            if (getAdController() != null) {
                getAdController().displayAd(ad);
            }

            if (facebookListener != null) {
                facebookListener.onInterstitialDisplayed(ad);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (facebookListener != null) {
                facebookListener.onLoggingImpression(ad);
            }
        }

        @Override
        public void onRewardedAdCompleted() {
            if (facebookListener != null) {
                facebookListener.onRewardedAdCompleted();
            }
        }

        @Override
        public void onRewardedAdServerFailed() {
            if (facebookListener != null) {
                facebookListener.onRewardedAdServerFailed();
            }
        }

        @Override
        public void onRewardedAdServerSucceeded() {
            if (facebookListener != null) {
                facebookListener.onRewardedAdServerSucceeded();
            }
        }
    };

    /**
     * Throws ClassCastException if the publisher listener is of another listener type.
     */
    public FacebookInterstitialAdapter(@NonNull MediationParams adParam) {
        super(adParam);
        this.ahListener = adParam.getAhListener();
        this.facebookListener = (InterstitialAdExtendedListener) adParam.getPublisherListener();
    }

    @Nullable
    @Override
    public Object getInternalListener() {
        return adListener;
    }

    @Override
    public void registerListeners() {
    }

    @Nullable
    @Override
    public Object createAdObject() {
        // Returns the internal listener rather than an ad instance.
        return getInternalListener();
    }

    @NonNull
    public MediatorExtraData createAdResult(InterstitialAd ad, String auctionId, Object pricePoint) {
        return new MediatorExtraData(AdSdk.FACEBOOK, ad, AdFormat.INTERSTITIAL, ad.getPlacementId());
    }

    @Override
    public void onLoadAd() {
    }

    @Override
    public void onShowAd() {
    }
}
