package com.moloco.sdk.publisher

/** A native ad. The ad-quality adapters look for an object of this type inside the mediation's ad object. */
interface NativeAd
