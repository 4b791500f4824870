/*
 * Holders for rendering services built by LocatorSupplier. getAdRendererService and
 * getRendererConfig return cached values from firstLazy and fourthLazy, while
 * getRendererDependencies builds a fresh object on every call.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.RendererConfig;
import com.moloco.sdk.internal.services.AdRendererService;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.RendererDependencies;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.FreezeUtilsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class AdRendererLocator {

    public static final Lazy firstLazy = LazyKt.lazy(new LocatorSupplier(1));

    public static final Lazy secondLazy = LazyKt.lazy(new LocatorSupplier(2));

    public static final Lazy thirdLazy = LazyKt.lazy(new LocatorSupplier(3));

    public static final Lazy fourthLazy = LazyKt.lazy(new LocatorSupplier(4));

    public static final Lazy fifthLazy = LazyKt.lazy(new LocatorSupplier(5));

    public static RendererDependencies getRendererDependencies() {
        // Not cached: each call creates a new RendererDependencies from
        // FreezeUtilsKt.create(null).
        return new RendererDependencies(FreezeUtilsKt.create(null));
    }

    public static AdRendererService getAdRendererService() {
        // The first call builds the service under the Lazy's lock, and later calls return that
        // same instance.
        return (AdRendererService) firstLazy.getValue();
    }

    public static RendererConfig getRendererConfig() {
        return (RendererConfig) fourthLazy.getValue();
    }
}
