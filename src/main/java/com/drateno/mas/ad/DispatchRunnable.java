/*
 * Bundles a target, an int argument and a kind code into one Runnable. run casts the target to the
 * class that kind selects and calls that class's static entry point.
 */
package com.drateno.mas.ad;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final int arg;

    public DispatchRunnable(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 0 is the watchdog that awaitQualityResult posts with its epoch as arg. The
            // target must match the kind's class, or the cast throws.
            case 0:
                Yodo1MasAdQualityCoordinator.runAwaitTimeout(
                        (Yodo1MasAdQualityCoordinator) target, arg);
                break;
            case 1:
                Yodo1MasAdQualityCoordinatorCallback.runAnalyzedMain(
                        (Yodo1MasAdQualityCoordinatorCallback) target, arg);
                break;
            default:
                Yodo1MasFullScreenAd.handleTimeout((Yodo1MasFullScreenAd) target, arg);
                break;
        }
    }
}
