package com.mibefen.sdk.engine.listeners

import com.mibefen.sdk.engine.diagnostic.AHAdAnalyzedResult

/**
 * The verdict on an ad, for AHAnalyze.onAdAnalyzed.
 */
class AdAnalyzedInfo(val analyzedResult: AHAdAnalyzedResult) : AdMetaData()
