package com.moloco.sdk.internal

/** The state of the SDK instance once it is initialised, held by SdkLocator.sdkInstance. */
interface SdkInstanceState
