package unnamed;

import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlin.jvm.functions.Function0;

import p.haeg.adapter.GamFullScreenListener;

/**
 * A function without arguments that a GAM rewarded handler hands on; kind picks the body, and target holds what that
 * body casts it to:
 * 15: the paid-event listener of a rewarded ad (target), which its PaidEventForwarder reads;
 * 19: the close of a shown rewarded ad, once the events before it settled: a full-screen listener (target) tells the
 * app's own callback and lets go of the ad.
 */
public final class ActionTask implements Function0 {
    public final Object target;
    public final int kind;

    public ActionTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Any kind other than 15 runs the close body, not only 19. The target must match the
        // chosen kind's cast, or a ClassCastException follows.
        switch (kind) {
            case 15:
                return ((RewardedAd) target).getOnPaidEventListener();
            default:
                return GamFullScreenListener.clearAdReferences((GamFullScreenListener) target);
        }
    }
}
