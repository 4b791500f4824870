package com.mibefen.sdk.engine.mediators.adcolony.interstitial

/**
 * The app's handle on an AdColony interstitial request, added with the app's interstitial listener
 * (MibeFen.addInterstitial).
 */
open class AdColonyInterstitialWrapper
