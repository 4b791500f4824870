/*
 * Looks up the player config for the given SDK, format, data type and owner once, during
 * construction, and then holds it. If the config is missing, is not a BaseConfigModel, or the
 * lookup throws, the holder keeps a default RefPlayerConfigBase instead.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase

internal abstract class PlayerConfigHolder(
    playerParams: PlayerParams
) {

    private var playerConfig: RefPlayerConfigBase = RefPlayerConfigBase()

    init {
        try {
            (AdRegistry.getInstance()
                .getConfig(playerParams.adSdk, playerParams.adFormat)
                    as? BaseConfigModel)
                ?.getPlayerConfig(playerParams.adDataType, playerParams.playerConfigOwner)?.let { config ->
                    playerConfig = config
                }
        } catch (e: Exception) {
            ExceptionLogger.log(e)
        }
    }

    fun getPlayerConfig() = playerConfig
}
