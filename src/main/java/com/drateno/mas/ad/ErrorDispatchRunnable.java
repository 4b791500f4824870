/*
 * Carries a full-screen ad and an error to one of three static error handlers on that ad class,
 * chosen by kind, so that failure paths can be posted as a plain Runnable.
 */
package com.drateno.mas.ad;

import com.drateno.mas.error.Yodo1MasError;

public final class ErrorDispatchRunnable implements Runnable {

    public final int kind;
    public final Yodo1MasFullScreenAd ad;
    public final Yodo1MasError error;

    /**
     * Kind 0 runs handleDenyFailed, 1 runs handleLoadFailedNotify, and any other value runs
     * handleDelayedLoadFailed.
     */
    public ErrorDispatchRunnable(Yodo1MasFullScreenAd ad, Yodo1MasError error, int kind) {
        this.kind = kind;
        this.ad = ad;
        this.error = error;
    }

    @Override
    public final void run() {
        // The ad and error are passed through unchanged. Any kind other than 0 or 1 falls to the
        // default handler, so an unknown code still delivers the error.
        switch (kind) {
            case 0:
                Yodo1MasFullScreenAd.handleDenyFailed(ad, error);
                break;
            case 1:
                Yodo1MasFullScreenAd.handleLoadFailedNotify(ad, error);
                break;
            default:
                Yodo1MasFullScreenAd.handleDelayedLoadFailed(ad, error);
                break;
        }
    }
}
