/*
 * Relays the AdMob banner's callbacks once the handler installs it. Clicks reach the event handler
 * and then the view's original listener, while impressions and load failures reach only that
 * listener. A load resets the handler and re-runs processLoadedAd. Closing goes through
 * ClassChecker.runTask, while opening runs directly in the callback.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdMobBannerListener extends AdListener {
    private final AdMobBanner owner;
    public AdMobBannerListener(AdMobBanner owner) {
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
     * The event handler is stopped before the handler restarts. onLoadStart is called only when an
     * original listener exists.
     */
    private void handleClosed() {
        if (owner.getEventHandler() != null) {
            owner.getEventHandler().onStop();
        }
        owner.resetAndRestart();
        if (owner.adListener != null) {
            owner.adListener.onAdClosed();
            owner.onLoadStart();
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        ClassChecker.runTask(() -> {
            handleClosed();
        });
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        if (owner.adListener != null) {
            owner.adListener.onAdFailedToLoad(loadAdError);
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
        owner.processLoadedAd(null);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (owner.getEventHandler() != null) {
            // displayAd receives null rather than the view. The handler is paused only when an
            // original listener exists.
            owner.getEventHandler().displayAd(null);
        }
        if (owner.adListener != null) {
            owner.adListener.onAdOpened();
            owner.onPause();
        }
    }
}
