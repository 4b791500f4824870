package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * What a player muter needs to find and follow an ad's media player: the ad's SDK, format and data
 * type (which pick the player config), the ad's lifecycle scope, the object type to look for, the
 * dispatchers for the search and for the callbacks, a name for logs, the owner of the player
 * config and, when the player is found by polling, the poller's settings.
 */
data class PlayerParams(
    val adSdk: AdSdk,
    val adFormat: AdFormat,
    val adDataType: AdDataType,
    val lifecycleHandle: CoroutineScope,
    val adObjectType: AdObjectType,
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val name: String? = null,
    val playerConfigOwner: PlayerConfigOwner = PlayerConfigOwner.AD,
    val pollerParams: PollerParams? = null,
)
