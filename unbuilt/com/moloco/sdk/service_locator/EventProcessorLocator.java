/*
 * eventProcessor() builds a new EventProcessor on every call from the media service and the shared
 * error handler. eventProcessorLazy is a separate holder, built only when accessed.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.acm.eventprocessing.EventProcessor;
import com.moloco.sdk.internal.error.ErrorHandler;
import com.moloco.sdk.publisher.ServiceSupplier;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaService;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class EventProcessorLocator {

    public static final Lazy eventProcessorLazy = LazyKt.lazy(new ServiceSupplier(1));

    public static EventProcessor eventProcessor() {
        MediaService mediaService = ServiceProviders.mediaService();
        ErrorHandler errorHandler = CoreServiceLocator.errorHandler();
        // These getClass() calls dereference both values, so a null from either locator throws
        // NullPointerException here, before the constructor runs.
        mediaService.getClass();
        errorHandler.getClass();
        return new EventProcessor(11, mediaService, errorHandler);
    }
}
