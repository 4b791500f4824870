package com.moloco.sdk.internal.publisher.nativead.parser

import com.moloco.sdk.internal.publisher.nativead.model.AssetMetadata

/**
 * A required asset ([assetMetadata]) could not be prepared, for [error]; the native ad cannot be
 * shown, and prepareNativeAssets returns this exception as its failure.
 */
class AssetPreparationException(val assetMetadata: AssetMetadata, val error: Any?) :
    Exception("Failed to prepare required asset ${assetMetadata.id}: $error")
