/*
 * Extends AdConfig with two nested settings read from its configObject. On each reset the parent
 * resets first, and then the player poller and the adapter details are rebuilt from their own JSON
 * keys. The getters return whatever the last reset built.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class PlayerAdapterConfig(jo: JSONObject?, adFormat: String?) : AdConfig(jo, adFormat) {


    /**
     * This is assigned only inside reset, so calling either getter before the first reset throws.
     */
    private lateinit var playerPoller: RefDynamicPollerConfigAdNetworksDetails

    private lateinit var levelPlayAdapter: RefGenericConfigAdNetworksDetails

    override fun reset() {
        super.reset()
        initPlayerPoller()
        initLevelPlayAdapter()
    }

    fun getLevelPlayAdapter(): RefGenericConfigAdNetworksDetails {
        return levelPlayAdapter
    }

    fun getPlayerPoller(): RefDynamicPollerConfigAdNetworksDetails {
        return playerPoller
    }

    private fun initPlayerPoller() {
        val playerPollerObj = configObject?.optJSONObject("mp_pol")
        playerPoller =
            RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(playerPollerObj)
    }

    private fun initLevelPlayAdapter() {
        val levelPlayAdapterObj = configObject?.optJSONObject("lp_adap")
        levelPlayAdapter = RefGenericConfigAdNetworksDetails(levelPlayAdapterObj)
    }

}
