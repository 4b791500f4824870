package unnamed;

import com.google.android.gms.ads.rewarded.RewardedAd;

import p.haeg.adapter.GamRewardedAdLoader;

/**
 * A task that a GAM rewarded handler runs in the background; kind picks the body:
 * 28 (the only kind that callers use): the loader (first) takes in the loaded rewarded ad (second) that the named
 * mediated network (third) served, and checks it.
 */
public final class AdResultTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public AdResultTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The kind is never checked, so every instance runs this body, whatever its kind.
        GamRewardedAdLoader.handleLoadedAdWithId((GamRewardedAdLoader) first, (RewardedAd) second, (String) third);
    }
}
