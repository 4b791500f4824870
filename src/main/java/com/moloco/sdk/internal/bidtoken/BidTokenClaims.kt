package com.moloco.sdk.internal.bidtoken

/** What a bid token says about itself: its expiry, the token's "exp" claim (seconds since the epoch). */
data class BidTokenClaims(val expiresAt: Long)
