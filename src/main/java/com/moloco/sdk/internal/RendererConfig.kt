package com.moloco.sdk.internal

/** The ad renderer's settings, built lazily by the service locator (AdRendererLocator.getRendererConfig). */
interface RendererConfig
