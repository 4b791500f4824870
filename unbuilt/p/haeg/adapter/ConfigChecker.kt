package p.haeg.adapter

object ConfigChecker {

    /**
     * Collection must be on, and either the remote config enables it or the local override does.
     */
    val isEnabled: Boolean
        get() =
            (MibeFenInternal.instance.getSdkConfiguration()?.isEnabled == true || AhConfig.instance.cacheStore.overrideEnabled) && AhConfig.instance.cacheStore.collectionEnabled
}
