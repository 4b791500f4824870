package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.error.ErrorHandler;
import com.moloco.sdk.internal.services.ServiceRegistry;
import com.moloco.sdk.publisher.ServiceSupplier;

import unnamed.LazyFactory;
import unnamed.LazyValue;

/**
 * Lazily created core services, each built on first access by a numbered supplier.
 */
public abstract class CoreServiceLocator {

    public static final LazyValue firstLazy = LazyFactory.create(new ServiceSupplier(2));

    public static final LazyValue secondLazy = LazyFactory.create(new ServiceSupplier(3));

    public static final LazyValue fifthLazy = LazyFactory.create(new ServiceSupplier(6));

    public static final LazyValue servicesLazy = LazyFactory.create(new ServiceSupplier(4));

    public static final LazyValue errorHandlerLazy = LazyFactory.create(new ServiceSupplier(5));

    public static ErrorHandler errorHandler() {
        // Repeated calls return the one cached instance from the lazy holder.
        return (ErrorHandler) errorHandlerLazy.getValue();
    }

    public static ServiceRegistry services() {
        return (ServiceRegistry) servicesLazy.getValue();
    }
}
