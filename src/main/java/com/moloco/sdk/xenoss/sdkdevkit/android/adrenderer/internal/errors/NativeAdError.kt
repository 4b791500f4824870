package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

/** Why an asset of a native ad could not be prepared. */
enum class NativeAdError {
    /**
     * The declared order fixes each constant's ordinal, so reordering changes ordinal().
     */
    NATIVE_AD_IMAGE_PREPARE_ASSET_UNKNOWN_ERROR,
    NATIVE_AD_IMAGE_ASSET_MEDIA_FETCH_ERROR,
    NATIVE_AD_VIDEO_ASSET_MEDIA_FETCH_ERROR,
    NATIVE_AD_VIDEO_ASSET_MEDIA_NOT_ENOUGH_ERROR,
}
