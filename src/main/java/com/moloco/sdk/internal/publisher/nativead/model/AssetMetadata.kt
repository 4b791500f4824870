package com.moloco.sdk.internal.publisher.nativead.model

/**
 * One asset that a native ad asks for: its [id] (unique within its kind) and whether the ad
 * cannot be shown without it ([required]). prepareNativeAssets turns each into a [PreparedAsset].
 */
sealed class AssetMetadata(val id: Int, val required: Boolean)

/** The ad's title text. */
class TitleAssetMetadata(id: Int, required: Boolean) : AssetMetadata(id, required)

/** An image, downloaded from [url]. */
class ImageAssetMetadata(id: Int, required: Boolean, val url: String) : AssetMetadata(id, required)

/** A text or value the ad shows as it is (e.g. a rating, a call to action). */
class DataAssetMetadata(id: Int, required: Boolean) : AssetMetadata(id, required)

/** A video, given as the VAST document [vastTag]. */
class VideoAssetMetadata(id: Int, required: Boolean, val vastTag: String) : AssetMetadata(id, required)
