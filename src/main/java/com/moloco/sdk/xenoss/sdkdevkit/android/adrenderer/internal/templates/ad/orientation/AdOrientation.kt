package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.orientation

/** The screen orientation that a template ad asks for (OrientationSettings); None asks for none. */
enum class AdOrientation {
    /**
     * This is the sole constant, so a when over AdOrientation has one branch.
     */
    None,
}
