/*
 * Lazily built SDK and device information providers plus five further holders. The two getters
 * force their Lazy and cast the value, and the other holders are built only when accessed
 * directly.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.SdkInfoProvider;
import com.moloco.sdk.internal.services.DeviceInfoProvider;
import com.moloco.sdk.publisher.ServiceSupplier;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class SdkInfoLocator {

    public static final Lazy deviceInfoLazy = LazyKt.lazy(new ServiceSupplier(19));

    public static final Lazy sdkInfoLazy = LazyKt.lazy(new ServiceSupplier(20));

    public static final Lazy thirdLazy = LazyKt.lazy(new ServiceSupplier(21));

    public static final Lazy fourthLazy = LazyKt.lazy(new ServiceSupplier(22));

    public static final Lazy fifthLazy = LazyKt.lazy(new ServiceSupplier(23));

    public static final Lazy sixthLazy = LazyKt.lazy(new ServiceSupplier(24));

    public static final Lazy seventhLazy = LazyKt.lazy(new ServiceSupplier(25));

    public static DeviceInfoProvider getDeviceInfoProvider() {
        // The first call runs the supplier under the Lazy's lock, and later calls return the same
        // provider.
        return (DeviceInfoProvider) deviceInfoLazy.getValue();
    }

    public static SdkInfoProvider getSdkInfoProvider() {
        return (SdkInfoProvider) sdkInfoLazy.getValue();
    }
}
