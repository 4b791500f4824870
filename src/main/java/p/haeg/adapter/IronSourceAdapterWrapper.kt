package p.haeg.adapter

/**
 * The controller of a Mintegral ad that ironSource or LevelPlay mediates (see MintegralAdProvider):
 * [factory] makes the Mintegral controller for [adNetworkParams], which answers every call; when
 * the app has any of the network's ad activities (named in [activityRegistry]), the controller
 * watches for those activities to show the ad, in the format of the params.
 */
class IronSourceAdapterWrapper private constructor(
    adapter: AdBaseController,
    adNetworkParams: AdParams,
    activityRegistry: MintegralActivityRegistry,
) : AdListener2 by adapter {

    /**
     * The factory builds the controller here, so the object calls are delegated to is the same one
     * init sets up.
     */
    constructor(
        factory: MintegralIronSourceAdapterFactory,
        adNetworkParams: AdParams,
        activityRegistry: MintegralActivityRegistry,
    ) : this(factory.createAdapter(adNetworkParams), adNetworkParams, activityRegistry)

    init {
        val activityNames = activityRegistry.activityClassNames
        // Callbacks are registered only when the controller allows the registry's activities;
        // otherwise the wrapper only delegates.
        if (adapter.isActivityAllowed(activityNames)) {
            // The controller's own onAdActivityDisplayed runs when one of those activities shows
            // the ad.
            adapter.setupActivityCallbacks(
                adNetworkParams.mediatorExtraData.adFormat,
                activityNames,
                adapter::onAdActivityDisplayed,
            )
        }
    }
}
