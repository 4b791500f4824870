/*
 * Declares the two lookups an adapter offers for player configuration: the config store itself,
 * and the reference player config for a given ad data type and owner.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.adformat.AdDataType

interface PlayerConfigProvider {
    fun getPlayerConfigStore(): AdNetworkConfig3
    fun getPlayerConfig(adDataType: AdDataType, playerConfig: PlayerConfigOwner): RefPlayerConfigBase?
}
