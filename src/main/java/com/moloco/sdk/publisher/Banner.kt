package com.moloco.sdk.publisher

/** A banner ad view. The ad-quality banner adapter looks for an object of this type inside the mediation's ad view. */
interface Banner
