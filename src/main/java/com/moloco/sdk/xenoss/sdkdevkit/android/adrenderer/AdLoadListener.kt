package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

/** Hears how an AdLoader's load went; the load task that calls it (LoadSuspendLambda) is still to be written. */
interface AdLoadListener
