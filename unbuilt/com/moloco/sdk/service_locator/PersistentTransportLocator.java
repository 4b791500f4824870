package com.moloco.sdk.service_locator;

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport;

import unnamed.LazyFactory;
import unnamed.LazyValue;
import unnamed.Transport;

/**
 * Lazily created transport services.
 */
public abstract class PersistentTransportLocator {

    public static final LazyValue transportLazy = LazyFactory.create(new LocatorSupplier(6));

    public static final LazyValue secondLazy = LazyFactory.create(new LocatorSupplier(7));

    public static final LazyValue thirdLazy = LazyFactory.create(new LocatorSupplier(8));

    public static final LazyValue persistentTransportLazy = LazyFactory.create(new LocatorSupplier(9));

    public static PersistentTransport getPersistentTransport() {
        // Cached after the first call; supplier 9 must produce a PersistentTransport.
        return (PersistentTransport) persistentTransportLazy.getValue();
    }

    public static Transport getTransport() {
        // Supplier 6 must produce a Transport, or the cast throws.
        return (Transport) transportLazy.getValue();
    }
}
