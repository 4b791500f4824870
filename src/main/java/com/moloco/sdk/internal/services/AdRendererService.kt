package com.moloco.sdk.internal.services

/** The ad renderer service, built lazily by the service locator (AdRendererLocator). */
interface AdRendererService
