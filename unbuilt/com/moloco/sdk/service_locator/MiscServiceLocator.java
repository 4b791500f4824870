/*
 * Holds one value built by LocatorSupplier on first access.
 */
package com.moloco.sdk.service_locator;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class MiscServiceLocator {

    public static final Lazy lazy = LazyKt.lazy(new LocatorSupplier(10));
}
