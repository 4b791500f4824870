/*
 * Process-wide holders of services, each built by a ServiceSupplier on first access and reused
 * afterwards. errorHandler() and services() force the matching Lazy and cast its value.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.error.ErrorHandler;
import com.moloco.sdk.internal.services.ServiceRegistry;
import com.moloco.sdk.publisher.ServiceSupplier;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class CoreServiceLocator {

    /**
     * LazyKt.lazy uses synchronized initialization by default, so concurrent first accesses build
     * one instance.
     */
    public static final Lazy firstLazy = LazyKt.lazy(new ServiceSupplier(2));

    public static final Lazy secondLazy = LazyKt.lazy(new ServiceSupplier(3));

    public static final Lazy fifthLazy = LazyKt.lazy(new ServiceSupplier(6));

    public static final Lazy servicesLazy = LazyKt.lazy(new ServiceSupplier(4));

    public static final Lazy errorHandlerLazy = LazyKt.lazy(new ServiceSupplier(5));

    public static ErrorHandler errorHandler() {
        return (ErrorHandler) errorHandlerLazy.getValue();
    }

    public static ServiceRegistry services() {
        return (ServiceRegistry) servicesLazy.getValue();
    }
}
