package com.moloco.sdk.service_locator;

import com.moloco.sdk.publisher.ServiceSupplier;

import unnamed.LazyFactory;
import unnamed.LazyValue;

/**
 * Holds lazily built services keyed by supplier numbers.
 */
public abstract class ExtraServiceLocator {

    public static final LazyValue firstLazy = LazyFactory.create(new ServiceSupplier(8));

    public static final LazyValue secondLazy = LazyFactory.create(new ServiceSupplier(10));

    /**
     * Unlike the others this supplier is kept as is, not wrapped in a lazy holder, so nothing is
     * cached here.
     */
    public static final ServiceSupplier thirdInstance = new ServiceSupplier(11);

    public static final LazyValue fourthLazy = LazyFactory.create(new ServiceSupplier(12));

    public static final LazyValue fifthLazy = LazyFactory.create(new ServiceSupplier(13));

    public static final LazyValue sixthLazy = LazyFactory.create(new ServiceSupplier(14));

    public static final LazyValue seventhLazy = LazyFactory.create(new ServiceSupplier(15));

    public static final LazyValue eighthLazy = LazyFactory.create(new ServiceSupplier(16));

    public static final LazyValue ninthLazy = LazyFactory.create(new ServiceSupplier(17));
}
