package p.haeg.adapter

/**
 * Params for a debug report that belongs to no ad request: the SDK's current settings (api key,
 * versions, config ids, test group) with no ad unit and no network.
 */
object LogConfig {
    /**
     * A new request is made on each call, so it carries the settings as they stand at that moment.
     */
    @JvmStatic
    fun current(): AdRequest3 = AdRequest3(true)
}
