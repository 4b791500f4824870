package com.moloco.sdk.internal.services

/** The SDK's core services, built lazily by the service locator (CoreServiceLocator.services). */
interface ServiceRegistry
