package com.moloco.sdk.publisher

/**
 * A full-screen ad (interstitial or rewarded). The ad-quality adapters look for an object of this
 * type inside the mediation's ad object.
 */
interface FullscreenAd
