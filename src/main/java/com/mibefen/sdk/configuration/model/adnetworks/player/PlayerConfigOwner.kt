package com.mibefen.sdk.configuration.model.adnetworks.player

/**
 * Whose config a player lookup reads: the ad network's own (AD) or the Prebid one (PREBID).
 */
enum class PlayerConfigOwner {
    /**
     * The declaration order fixes the ordinals: AD is 0, PREBID is 1.
     */
    AD,
    PREBID;
}
