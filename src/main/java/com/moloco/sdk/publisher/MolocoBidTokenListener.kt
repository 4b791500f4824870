package com.moloco.sdk.publisher

/** Told the bid token that was asked for, or, with an empty token, the [MolocoAdError.ErrorType] of the failure. */
fun interface MolocoBidTokenListener {
    /**
     * An empty bidToken marks failure, and errorType then names its kind.
     */
    fun onBidTokenResult(bidToken: String, errorType: MolocoAdError.ErrorType?)
}
