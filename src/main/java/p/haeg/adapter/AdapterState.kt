package p.haeg.adapter

/**
 * What a native ad's network adapter builds for the ad (AdCacheHolder.createListener): the part
 * that reads the native ad's data into JSON (responseParser) and the ad's source, which answers
 * for the ad's network, unit and ids (adProvider). Full-screen and banner adapters build none.
 */
data class AdapterState(val responseParser: Any?, val adProvider: Any?)
