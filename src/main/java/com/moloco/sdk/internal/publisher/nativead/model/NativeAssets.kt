package com.moloco.sdk.internal.publisher.nativead.model

/**
 * The prepared assets of a native ad, by kind and keyed by asset id, and the optional assets that
 * could not be prepared ([failedAssets]: each with its error).
 */
class NativeAssets(
    val titles: Map<Int, PreparedTitleAsset>,
    val images: Map<Int, PreparedImageAsset>,
    val data: Map<Int, PreparedDataAsset>,
    val videos: Map<Int, PreparedVideoAsset>,
    val failedAssets: List<Pair<AssetMetadata, Any?>>,
)
