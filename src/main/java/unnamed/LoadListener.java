package unnamed;

import com.google.android.gms.ads.rewarded.RewardedAd;

import p.haeg.adapter.GamRewardedAdLoader;
import p.haeg.adapter.ResponseCallback;

/**
 * What hears the end of a GAM rewarded handler's background check; kind picks the body:
 * 9 (the only kind that callers use): the loader (first) hands the checked rewarded ad (second) on to the app.
 */
public final class LoadListener implements ResponseCallback<Object> {
    public final int kind;
    public final Object first;
    public final Object second;

    public LoadListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object result) {
        // Every kind runs this; first must be the loader and second a RewardedAd, or the casts
        // throw ClassCastException.
        GamRewardedAdLoader.reportAdEvent((GamRewardedAdLoader) first, (RewardedAd) second, result);
    }
}
