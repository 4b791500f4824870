/*
 * Static holders of lazily built values, each from a ServiceSupplier with a distinct integer
 * argument; nothing is built until a holder's getValue() is first called.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.publisher.ServiceSupplier;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ExtraServiceLocator {

    public static final Lazy firstLazy = LazyKt.lazy(new ServiceSupplier(8));

    public static final Lazy secondLazy = LazyKt.lazy(new ServiceSupplier(10));

    /**
     * Unlike its neighbours, thirdInstance is a plain ServiceSupplier created when the class loads
     * and not wrapped in a Lazy, so any caching of its result is up to the caller.
     */
    public static final ServiceSupplier thirdInstance = new ServiceSupplier(11);

    public static final Lazy fourthLazy = LazyKt.lazy(new ServiceSupplier(12));

    public static final Lazy fifthLazy = LazyKt.lazy(new ServiceSupplier(13));

    public static final Lazy sixthLazy = LazyKt.lazy(new ServiceSupplier(14));

    public static final Lazy seventhLazy = LazyKt.lazy(new ServiceSupplier(15));

    public static final Lazy eighthLazy = LazyKt.lazy(new ServiceSupplier(16));

    public static final Lazy ninthLazy = LazyKt.lazy(new ServiceSupplier(17));
}
