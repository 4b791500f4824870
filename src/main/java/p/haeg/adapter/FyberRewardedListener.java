/*
 * Sits between Fyber's rewarded callbacks and the publisher's listener, forwarding each callback
 * to rewardedListener when it is set. On availability it resets the adapter, builds fresh ad info
 * with the callback's placement id, creates a network adapter through the factory, and reports the
 * load before telling the publisher. On show it blocks the adapter callbacks and then resets the
 * stored listener through ClassChecker. Clicks and hides reach the stored AdListener2 before the
 * publisher.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.mediators.fyber.rewarded.FyberRewardedAd;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class FyberRewardedListener implements RewardedListener {

    public final FyberRewardedAdapter adapter;

    public FyberRewardedListener(FyberRewardedAdapter adapter) {
        this.adapter = adapter;
    }

    private void resetAd() {
        // Calls displayAd with null on the current ad listener; nothing happens when none is
        // stored.
        if(adapter.adListener != null) adapter.adListener.displayAd(null);
    }

    @Override
    public void onAvailable(@NonNull String adId) {
        // Resetting first discards the previous ad's state before new ad info is built from the
        // current ad reference.
        adapter.reset();
        MediatorExtraData newAdInfo = adapter.createAdInfo((FyberRewardedAd) adapter.adRef.get(), null, null);
        // The callback's adId replaces the placement id read from the ad object.
        newAdInfo.setPlacementId(adId);
        AdListener2 fyberBaseAdapter = new FyberAdapterFactory().create(new AdParams(
                adapter.callbacks,
                newAdInfo,
                adapter.adRef.get(),
                adapter.dispatcher,
                adapter.listener,
                adapter.inAppBidding));

        adapter.setAdNetworkHandler(fyberBaseAdapter);

        // Refreshed here so onClick, onHide and resetAd act on the listener belonging to the new
        // ad.
        adapter.adListener = adapter.getAdStateListener();

        if (adapter.getAdStateListener() != null)
            adapter.getAdStateListener().onAdLoaded(adapter.adRef.get());

        if (adapter.rewardedListener != null) {
            // The publisher hears about availability only after the internal load has been
            // reported.
            adapter.rewardedListener.onAvailable(adId);
        }
    }

    @Override
    public void onUnavailable(@NonNull String adId) {
        if (adapter.rewardedListener != null) {
            adapter.rewardedListener.onUnavailable(adId);
        }
    }

    @Override
    public void onShow(@NonNull String adId, @NonNull ImpressionData impressionData) {
        // Blocking happens before resetAd and before the publisher's onShow.
        adapter.callbacks.block();
        ClassChecker.execute(this::resetAd);
        if (adapter.rewardedListener != null) {
            adapter.rewardedListener.onShow(adId, impressionData);
        }
    }

    @Override
    public void onShowFailure(@NonNull String adId, @NonNull ImpressionData impressionData) {
        if (adapter.rewardedListener != null) {
            adapter.rewardedListener.onShowFailure(adId, impressionData);
        }
    }

    @Override
    public void onClick(@NonNull String adId) {
        if (adapter.adListener != null)
            adapter.adListener.onAdClicked();
        if (adapter.rewardedListener != null) {
            adapter.rewardedListener.onClick(adId);
        }
    }

    @Override
    public void onRequestStart(@NonNull String adId, @NonNull String adDisplayEndpoint) {
        if (adapter.rewardedListener != null) {
            adapter.rewardedListener.onRequestStart(adId, adDisplayEndpoint);
        }
    }

    @Override
    public void onCompletion(@NonNull String adId, boolean isRewardedFinished) {
        if (adapter.rewardedListener != null) {
            adapter.rewardedListener.onCompletion(adId, isRewardedFinished);
        }
    }

    @Override
    public void onHide(@NonNull String adId) {
        if (adapter.adListener != null)
            adapter.adListener.onAdClosed();
        if (adapter.rewardedListener != null) {
            adapter.rewardedListener.onHide(adId);
        }
    }

}
