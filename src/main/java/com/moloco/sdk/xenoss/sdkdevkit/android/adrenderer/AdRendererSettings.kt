package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

/** Settings of the ad renderers; the defaults (AdRendererSettings()) are all that callers use. */
class AdRendererSettings
