package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.SdkInfoProvider;
import com.moloco.sdk.internal.services.DeviceInfoProvider;
import com.moloco.sdk.publisher.ServiceSupplier;

import unnamed.LazyFactory;
import unnamed.LazyValue;

/**
 * Lazily created device and SDK info providers, built on first access.
 */
public abstract class SdkInfoLocator {

    public static final LazyValue deviceInfoLazy = LazyFactory.create(new ServiceSupplier(19));

    public static final LazyValue sdkInfoLazy = LazyFactory.create(new ServiceSupplier(20));

    public static final LazyValue thirdLazy = LazyFactory.create(new ServiceSupplier(21));

    public static final LazyValue fourthLazy = LazyFactory.create(new ServiceSupplier(22));

    public static final LazyValue fifthLazy = LazyFactory.create(new ServiceSupplier(23));

    public static final LazyValue sixthLazy = LazyFactory.create(new ServiceSupplier(24));

    public static final LazyValue seventhLazy = LazyFactory.create(new ServiceSupplier(25));

    public static DeviceInfoProvider getDeviceInfoProvider() {
        // The cast requires supplier 19 to produce a DeviceInfoProvider, or a ClassCastException
        // is thrown here.
        return (DeviceInfoProvider) deviceInfoLazy.getValue();
    }

    public static SdkInfoProvider getSdkInfoProvider() {
        // The cast requires supplier 20 to produce an SdkInfoProvider.
        return (SdkInfoProvider) sdkInfoLazy.getValue();
    }
}
