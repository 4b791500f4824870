package unnamed;

import p.haeg.adapter.GamFullScreenListener;
import p.haeg.adapter.GamRewardedAdLoader;

/**
 * A task that a GAM rewarded handler runs on the main thread; kind picks the body, and target holds what that body
 * casts it to:
 * 8: an ad blocked on display is treated as closed: the loader (target) tells its full-screen listener of the dismissal;
 * 9: tells the app's own full-screen callback of the dismissal, through a full-screen listener (target).
 */
public final class FullScreenTask implements Runnable {
    public final Object target;
    public final int kind;

    public FullScreenTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only 8 goes to the loader; every other kind, 9 included, casts target to
        // GamFullScreenListener, so a kind and target that don't match throw ClassCastException.
        switch (kind) {
            case 8:
                GamRewardedAdLoader.dismissAdCallback((GamRewardedAdLoader) target);
                return;
            default:
                GamFullScreenListener.notifyDismissed((GamFullScreenListener) target);
        }
    }
}
