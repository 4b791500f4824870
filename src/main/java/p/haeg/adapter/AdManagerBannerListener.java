/*
 * Receives the Ad Manager banner's callbacks once the handler installs it. Clicks go to the event
 * handler and then the view's original listener, while impressions and load failures go only to
 * that listener. A load resets the handler and re-enters processLoadedAd. Opening and closing both
 * run through ClassChecker.runTask.
 */
package p.haeg.adapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerBannerListener extends AdListener {
    private final AdManagerBanner owner;
    public AdManagerBannerListener(AdManagerBanner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (owner.getEventHandler() != null) {
            owner.getEventHandler().onAdClicked();
        }
        if (owner.adListener != null) {
            owner.adListener.onAdClicked();
        }
    }

    /**
     * The handler is restarted before the event handler is stopped. onLoadStart follows only when
     * an original listener is present.
     */
    private void handleClosed() {
        owner.resetAndRestart();
        if (owner.getEventHandler() != null) {
            owner.getEventHandler().onStop();
        }
        if (owner.adListener != null) {
            owner.adListener.onAdClosed();
            owner.onLoadStart();
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
       ClassChecker.runTask(()-> {
            handleClosed();
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        if (owner.adListener != null) {
            owner.adListener.onAdFailedToLoad(error);
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (owner.adListener != null) {
            owner.adListener.onAdImpression();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        owner.resetAndRestart();
        // processLoadedAd receives no result object; the handler has already been reset by this
        // point.
        owner.processLoadedAd(null);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // The event handler gets the live view from adRef, and the handler is paused only when an
        // original listener exists.
        ClassChecker.runTask(()-> {
            if (owner.getEventHandler() != null) {
                owner.getEventHandler().displayAd(owner.adRef.get());
            }
            if (owner.adListener != null) {
                owner.adListener.onAdOpened();
                owner.onPause();
            }
        });
    }
}
