package p.haeg.adapter

/**
 * The redirect that the network adapter factory left on the request's params (its bidder) when the
 * ad's content named another ad unit to serve it; null when there is no request or no redirect.
 * The handlers' load loop tries that ad unit next while the redirect says it may be retried.
 */
fun extractAdUnit(request: AdCacheHolder?): AdError2? = request?.getAdNetworkParams()?.bidder
