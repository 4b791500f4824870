/*
 * Wraps an interstitial listener from the AdColony SDK so that each ad callback reaches this
 * handler first and is then passed on to the app's own listener, which is taken from the mediation
 * params. The constructor stores that listener and then starts the base class's load cycle.
 * listener4 is what createAdObject hands back as the ad object. When an ad opens, the handler
 * finishes its load, registers a network handler built around the ad, and asks the event listener
 * to display it. Clicks and closes are also reported to the event listener.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.adcolony.interstitial.AdColonyInterstitialWrapper;

public class AdColonyInterstitialAdapter extends AbstractAdHandler<AdColonyInterstitialWrapper> {

    public AdColonyInterstitialAdapter(@NonNull MediationParams mediationParams) {
        super(mediationParams);
        // Assigned before runLoadCycle so that callbacks fired during the cycle can already be
        // forwarded; the cast throws ClassCastException if the params hold a listener of another
        // type.
        adapterListener = ((AdColonyInterstitialListener) mediationParams.getListener());
        runLoadCycle();
    }

    public final AdColonyInterstitialListener adapterListener;

    @Override
    public void onLoadAd() {
    }

    @Override
    public void onShowAd() {
    }

    /**
     * Most callbacks call the SDK's default implementation first and forward to adapterListener
     * only when it is non-null; onRequestFilled skips the super call.
     */
    public final AdColonyInterstitialListener listener4 = new AdColonyInterstitialListener() {
        @Override
        public void onAudioStarted(AdColonyInterstitial ad) {
            super.onAudioStarted(ad);
            if (adapterListener != null) adapterListener.onAudioStarted(ad);
        }

        @Override
        public void onAudioStopped(AdColonyInterstitial ad) {
            super.onAudioStopped(ad);
            if (adapterListener != null) adapterListener.onAudioStopped(ad);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);
            if (getEventListener() != null) {
                getEventListener().onAdClicked();
            }
            if (adapterListener != null) adapterListener.onClicked(ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);
            if (getEventListener() != null) {
                getEventListener().onAdClosed();
                // The close is reported as onAdClosed and then onStop, in that order, before the
                // app's listener hears of it.
                getEventListener().onStop();
            }
            if (adapterListener != null) adapterListener.onClosed(ad);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            super.onExpiring(ad);
            if (adapterListener != null) adapterListener.onExpiring(ad);
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            super.onIAPEvent(ad, product_id, engagement_type);
            if (adapterListener != null)
                adapterListener.onIAPEvent(ad, product_id, engagement_type);
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            super.onLeftApplication(ad);
            if (adapterListener != null) adapterListener.onLeftApplication(ad);
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);
            // finishLoad runs before the network handler is built and registered, so the load
            // cycle is closed before display handling begins.
            finishLoad();
            // The ad info is built from the ad held in the base class's adRef, not from the ad
            // passed to this callback.
            AdColonyInterstitialWrapper2 adNetworkHandler = new AdColonyInterstitialWrapper2(new AdParams(callbacks, createAdInfo(adRef.get(), null, null), ad, getEventBus(), getAhListener(), inAppBidding));
            setAdNetworkHandler(adNetworkHandler);

            if (getEventListener() != null) {
                getEventListener().displayAd(ad);
            }
            if (adapterListener != null) adapterListener.onOpened(ad);
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            if (adapterListener != null) adapterListener.onRequestFilled(ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            if (adapterListener != null) adapterListener.onRequestNotFilled(zone);
        }
    };

    @NonNull
    public MediatorExtraData createAdInfo(AdColonyInterstitialWrapper ad, String adUnitId, Object adListener) {
        // adUnitId and adListener are ignored; the info records only the SDK, the wrapped ad and
        // the interstitial format.
        return new MediatorExtraData(AdSdk.ADCOLONY, ad, AdFormat.INTERSTITIAL);
    }

    @Override
    public void registerListeners() {
    }

    @Nullable
    @Override
    public Object createAdObject() {
        // The ad object handed out is the forwarding listener itself, not an ad instance.
        return listener4;
    }
}
