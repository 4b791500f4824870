package p.haeg.adapter

/**
 * AdRequest2 as the config loaders (BaseConfigLoader) extend it: the request that AdLoadManager
 * sends. Config and report requests go out before the SDK's initialisation has ended, since the
 * initialisation waits for the configs.
 */
abstract class ConfigRequest<T>(
    adRequest: AdRequest3,
    responseClass: Class<T>?,
    resultListener: AdResultListener<T>?,
) : AdRequest2<T>(adRequest, responseClass, resultListener) {

    /**
     * The initialisation waits for these configs, so holding them until it ends would never let it
     * end.
     */
    override fun isSendableBeforeInit(): Boolean = true
}
