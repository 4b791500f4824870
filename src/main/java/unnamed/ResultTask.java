package unnamed;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlin.jvm.functions.Function1;

import p.haeg.adapter.GamRewardedAdLoader;

/**
 * A function of one argument that a GAM rewarded handler hands on; kind picks the body:
 * 1 (the only kind that callers use): puts the paid-event listener (the argument) on a rewarded ad (target), as its
 * PaidEventForwarder does.
 */
public final class ResultTask implements Function1 {
    public final Object target;
    public final int kind;

    public ResultTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object listener) {
        // Every kind runs this; a target that isn't a RewardedAd or a listener that isn't an
        // OnPaidEventListener throws ClassCastException.
        return GamRewardedAdLoader.setPaidListener((RewardedAd) target, (OnPaidEventListener) listener);
    }
}
