package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import kotlinx.coroutines.flow.StateFlow

/** Loads an ad (TemplateAdLoader for template ads). */
interface AdLoader {

    /** Starts loading the ad, giving it [timeout] ms; [listener] hears how it went. Returns at once. */
    fun load(timeout: Long, listener: AdLoadListener)

    /** Whether the ad is loaded, as it changes. */
    fun isLoaded(): StateFlow<Boolean>
}
