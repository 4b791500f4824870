/*
 * Acts as a lazy factory in which kind chooses what invoke builds from the held context: 0 yields
 * the details of the device info read through DeviceInfoProvider, 1 yields the result of
 * VastComponentFactory.create, and any other value yields a PlayerImpl set up with the main
 * looper. Cases 0 and 2 create new objects on every call.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import android.content.Context;
import android.os.Looper;

import com.moloco.sdk.internal.services.DeviceInfoProvider;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastComponentFactory;

import kotlin.jvm.functions.Function0;

import unnamed.PlayerBuilder;
import unnamed.PlayerImpl;
import unnamed.RegexQuoter;

public final class DependencyProvider implements Function0 {
    public final int kind;
    public final Context context;

    public DependencyProvider(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Context appContext = this.context;
        switch (kind) {
            case 0:
                return new DeviceInfoProvider(appContext).getDeviceInfo().details;
            case 1:
                return VastComponentFactory.create(appContext);
            default:
                // Builds a player bound to the main looper
                PlayerBuilder builder = new PlayerBuilder(appContext);
                Looper mainLooper = Looper.getMainLooper();
                // The built flag is checked before the looper is set and again before it is
                // flipped to true, so a builder is turned into a player only once.
                RegexQuoter.checkState(!builder.built);
                mainLooper.getClass();
                builder.looper = mainLooper;
                RegexQuoter.checkState(!builder.built);
                builder.built = true;
                return new PlayerImpl(builder);
        }
    }
}
