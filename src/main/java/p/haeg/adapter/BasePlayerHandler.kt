package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase

/**
 * Base of the classes that find the media player inside an ad: the player config of the ad's
 * network, format and data type for the config's owner, loaded when the handler is made (empty when
 * the config names none or cannot be read); and, for the handlers that stop the player of a blocked
 * ad, [block] with the player's container and [detach] once they are done with it. A handler that
 * only mutes does neither.
 */
open class BasePlayerHandler(playerParams: PlayerParams) {

    /**
     * Read once, when the handler is made. A missing config model, or one without this player,
     * gives an empty config, so playerConfig() is never null.
     */
    private val playerConfig: RefPlayerConfigBase = try {
        (AdRegistry.getInstance().getConfig(playerParams.adSdk, playerParams.adFormat) as? BaseConfigModel)
            ?.getPlayerConfig(playerParams.adDataType, playerParams.playerConfigOwner)
    } catch (e: Exception) {
        ExceptionLogger.log(e)
        // A failed read is logged and treated like a missing config.
        null
    } ?: RefPlayerConfigBase()

    fun playerConfig(): RefPlayerConfigBase = playerConfig

    open fun block(playerData: Any?) {
    }

    open fun detach() {
    }
}
