package com.moloco.sdk.internal.error.crash

/**
 * Tells the SDK's own stack frames from those of the app and the platform: only problems with an
 * SDK frame are reported, and those frames are marked in-app in the payload.
 */
object FrameFilter {
    /**
     * The dot check keeps look-alike packages such as com.moloco.sdkx out of the SDK's frames.
     */
    private const val SDK_PACKAGE = "com.moloco.sdk"

    /** [module] is the frame's class name; a frame without one is not in-app. */
    fun isInApp(module: String?): Boolean =
        module != null && (module == SDK_PACKAGE || module.startsWith("$SDK_PACKAGE."))
}
