package com.moloco.sdk.service_locator;

import unnamed.LazyFactory;
import unnamed.LazyValue;

/**
 * Single lazily built service from locator supplier 10.
 */
public abstract class MiscServiceLocator {

    public static final LazyValue lazy = LazyFactory.create(new LocatorSupplier(10));
}
