/*
 * Singleton holder with three lazily built values and a volatile slot for the current SDK instance
 * state.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.SdkInstanceState;
import com.moloco.sdk.publisher.ServiceSupplier;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SdkLocator {

    public static final SdkLocator INSTANCE = new SdkLocator();

    public static final Lazy firstLazy = LazyKt.lazy(new ServiceSupplier(26));

    public static final Lazy secondLazy = LazyKt.lazy(new ServiceSupplier(27));

    public static final Lazy thirdLazy = LazyKt.lazy(new ServiceSupplier(28));

    /**
     * volatile makes a newly assigned state visible to other threads without locking; the slot
     * stays null until something assigns it.
     */
    public static volatile SdkInstanceState sdkInstance;
}
