/*
 * Gives the cached ad's bidder, or null when any step is null.
 */
package p.haeg.adapter

fun AdCacheHolder?.extractAdUnit(): AdError2? = this?.getCachedAd()?.adNetworkParams?.bidder
