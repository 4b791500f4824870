package p.haeg.adapter

/** InterstitialAdapterFactory (Vungle interstitials) under the name ObjectLocator makes its cached ad with. */
typealias VungleAdapterHelper = InterstitialAdapterFactory
