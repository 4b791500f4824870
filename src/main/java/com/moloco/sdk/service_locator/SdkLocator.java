package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.SdkInstanceState;
import com.moloco.sdk.publisher.ServiceSupplier;

import unnamed.LazyFactory;
import unnamed.LazyValue;

/**
 * Singleton holding lazy services and the current SDK instance state.
 */
public final class SdkLocator {

    public static final SdkLocator INSTANCE = new SdkLocator();

    public static final LazyValue firstLazy = LazyFactory.create(new ServiceSupplier(26));

    public static final LazyValue secondLazy = LazyFactory.create(new ServiceSupplier(27));

    public static final LazyValue thirdLazy = LazyFactory.create(new ServiceSupplier(28));

    /**
     * Volatile so that a write on one thread is seen by readers on other threads.
     */
    public static volatile SdkInstanceState sdkInstance;
}
