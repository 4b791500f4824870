/*
 * Lets one ThreadFactory type stand for three thread sources, so an executor can be given a
 * factory chosen by an int code.
 */
package com.drateno.mas.deviceprofile;

import com.drateno.mas.network.Yodo1MasNetworkConnectivityChecker;

import java.util.concurrent.ThreadFactory;

// Creates threads through the factory method selected by mode.
public final class DelegatingThreadFactory implements ThreadFactory {

    /**
     * Fixed at construction; each newThread call switches on it.
     */
    public final int mode;

    public DelegatingThreadFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public Thread newThread(Runnable r) {
        switch (mode) {
            case 0:
                return Yodo1MasDeviceProfileProvider.newProfileThread(r);
            case 1:
                return Yodo1MasNetworkConnectivityChecker.newConnectivityThread(r);
            // Every mode other than 0 and 1, including negative ones, lands here.
            default:
                return Yodo1MasNetworkConnectivityChecker.newConnectivityCheckThread(r);
        }
    }
}
