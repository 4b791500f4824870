package p.haeg.adapter

object ConfigChecker {

    /**
     * Collection must be on, and either the publisher's configuration enables it or the remote override does.
     */
    fun isEnabled(): Boolean =
            (MibeFenInternal.instance.getSdkConfiguration()?.isEnabled == true || AhConfig.instance.cacheStore.overrideEnabled) && AhConfig.instance.cacheStore.collectionEnabled
}
