package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

/** Where a VAST ad came from: the renderers load its HTML resources against [url] as base URL. */
class VastUrl(val url: String)
