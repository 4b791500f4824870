package unnamed;

import com.google.android.gms.ads.rewarded.RewardedAd;

import p.haeg.adapter.GamRewardedAdLoader;

/**
 * A task that a GAM rewarded handler posts to the main thread; kind picks the body:
 * 15 (the only kind that callers use): the loader (first) tells the app that the rewarded ad (second) loaded and puts
 * its own callbacks on it.
 */
public final class PendingAdTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PendingAdTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Every kind runs this; first must be the GamRewardedAdLoader and second the RewardedAd,
        // or the casts throw ClassCastException.
        GamRewardedAdLoader.handleAdLoad((GamRewardedAdLoader) first, (RewardedAd) second);
    }
}
