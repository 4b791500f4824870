package com.moloco.sdk.publisher

/**
 * Why an ad could not be loaded or shown, as a readable [description]. Load and show listeners get
 * it; the Unity bridge hands on its text form.
 */
data class MolocoAdError(val description: String) {

    /** Why a bid token could not be made; given to [MolocoBidTokenListener]. */
    data class ErrorType(val description: String)

    /** Why an ad object could not be created for an ad unit. */
    data class AdCreateError(val description: String)
}
