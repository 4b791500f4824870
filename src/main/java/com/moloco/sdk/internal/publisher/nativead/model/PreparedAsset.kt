package com.moloco.sdk.internal.publisher.nativead.model

import android.net.Uri

/** An asset that is ready to be shown: its [metadata] and what preparing it produced. */
sealed interface PreparedAsset {
    /**
     * Each subclass narrows this to its own metadata kind.
     */
    val metadata: AssetMetadata
}

/**
 * Titles and data need nothing prepared; these classes only carry their metadata.
 */
class PreparedTitleAsset(override val metadata: TitleAssetMetadata) : PreparedAsset

/** The image, downloaded to the local file [uri]. */
class PreparedImageAsset(override val metadata: ImageAssetMetadata, val uri: Uri) : PreparedAsset

class PreparedDataAsset(override val metadata: DataAssetMetadata) : PreparedAsset

/** The video: [vastRenderer] is the VAST ad with its media loaded, ready to play. */
class PreparedVideoAsset(override val metadata: VideoAssetMetadata, val vastRenderer: Any) : PreparedAsset
