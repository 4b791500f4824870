package com.moloco.sdk.publisher

/** A full-screen interstitial ad; the Unity bridge keeps the loaded ones by ad unit id. */
interface InterstitialAd : FullscreenAd
