/*
 * Lazily built transport holders. getPersistentTransport and getTransport force and cast
 * persistentTransportLazy and transportLazy, and the other two holders are built only when
 * accessed directly.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport;

import kotlin.Lazy;
import kotlin.LazyKt;

import unnamed.Transport;

public abstract class PersistentTransportLocator {

    public static final Lazy transportLazy = LazyKt.lazy(new LocatorSupplier(6));

    public static final Lazy secondLazy = LazyKt.lazy(new LocatorSupplier(7));

    public static final Lazy thirdLazy = LazyKt.lazy(new LocatorSupplier(8));

    public static final Lazy persistentTransportLazy = LazyKt.lazy(new LocatorSupplier(9));

    public static PersistentTransport getPersistentTransport() {
        // After the first call, each later call returns the same cached instance.
        return (PersistentTransport) persistentTransportLazy.getValue();
    }

    public static Transport getTransport() {
        return (Transport) transportLazy.getValue();
    }
}
