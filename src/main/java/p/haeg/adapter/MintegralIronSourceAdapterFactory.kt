package p.haeg.adapter

/**
 * Makes the controller of a Mintegral rewarded ad that ironSource or LevelPlay mediates, as
 * IronSourceAdapterFactory does for Fyber: the Mintegral rewarded controller, which reads the ad's
 * JSON from the web view of its activity. IronSourceAdapterWrapper joins it to the activities of
 * Mintegral's ads.
 */
class MintegralIronSourceAdapterFactory {
    /**
     * Makes a new controller on every call and keeps none, so each ad gets its own.
     */
    fun createAdapter(adNetworkParams: AdParams): AdBaseController = MintegralRewardedAdapter(adNetworkParams)
}
