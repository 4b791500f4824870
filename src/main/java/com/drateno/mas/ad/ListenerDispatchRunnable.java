/*
 * Runs one no-argument action chosen by kind: either a listener notification on a full-screen ad
 * or the coordinator's destroy body. destroy() posts this through dispatchToMain, so teardown runs
 * on the main thread.
 */
package com.drateno.mas.ad;

public final class ListenerDispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public ListenerDispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((Yodo1MasFullScreenAd) target).notifyListenerLoaded();
                break;
            case 1:
                ((Yodo1MasFullScreenAd) target).notifyListenerClicked();
                break;
            // Kind 2, used by destroy(), lands here, and the target must then be a coordinator.
            default:
                Yodo1MasAdQualityCoordinator.runDestroyBody(
                        (Yodo1MasAdQualityCoordinator) target);
                break;
        }
    }
}
