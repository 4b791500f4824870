package com.moloco.sdk.internal.error

/** The SDK's error handler, built lazily by the service locator and given to the event processor. */
interface ErrorHandler
