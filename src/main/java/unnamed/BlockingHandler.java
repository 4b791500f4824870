package unnamed;

import kotlin.jvm.functions.Function1;

import p.haeg.adapter.GamRewardedAdLoader;

/**
 * What a GAM rewarded handler registers for an event of its event bus; kind picks the body:
 * 4 (the only kind that callers use): an ad blocked on display: the loader (target) treats the ad as closed.
 */
public final class BlockingHandler implements Function1 {
    public final Object target;
    public final int kind;

    public BlockingHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object blocked) {
        // Every kind takes this body, so the event must carry a Boolean or the cast throws
        // ClassCastException.
        return ((GamRewardedAdLoader) target).notifyAdState((Boolean) blocked);
    }
}
