/*
 * Adapts PowerManager's thermal callback to a static handler on the provider. It passes along the
 * provider captured at construction and the status code unchanged.
 */
package com.drateno.mas.deviceprofile;

import android.os.PowerManager;

/**
 * Forwards thermal status changes to {@link Yodo1MasDeviceProfileProvider}.
 */
public final class ThermalStatusListener implements PowerManager.OnThermalStatusChangedListener {

    public final Yodo1MasDeviceProfileProvider provider;

    public ThermalStatusListener(Yodo1MasDeviceProfileProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onThermalStatusChanged(int status) {
        Yodo1MasDeviceProfileProvider.handleThermalStatusChange(provider, status);
    }
}
