package com.mibefen.sdk.engine

import java.util.concurrent.ConcurrentHashMap

/**
 * The verdict on an ad, as the app queries it: its state and the reasons it was blocked or
 * reported, and the app or domain named by the publisher's own rule that matched.
 *
 * The state only moves up, UNKNOWN < VERIFIED < REPORTED < BLOCKED: a blocked ad stays blocked
 * whatever a later check says.
 */
class AdResult(adStateResult: AdStateResult) {
    /**
     * Volatile so that reads outside the synchronized methods see the latest state; writes happen
     * only inside this class.
     */
    @Volatile
    var adStateResult: AdStateResult = adStateResult
        private set

    @JvmField
    val blockReasons: MutableSet<AdBlockReason> = ConcurrentHashMap.newKeySet()

    @JvmField
    val reportReasons: MutableSet<AdBlockReason> = ConcurrentHashMap.newKeySet()

    @JvmField
    @Volatile
    var userDefineApp: String? = null

    @JvmField
    @Volatile
    var userDefineDomain: String? = null

    /**
     * Moves the state to [newState] when that is higher than the current one, and keeps [reason]
     * with the blocked or reported reasons (NONE and null are no reason).
     */
    @Synchronized
    fun changeAdStateIfNeeded(newState: AdStateResult, reason: AdBlockReason?) {
        // Compares by rank, not by declaration order: AdStateResult declares BLOCKED before
        // REPORTED, while rank puts REPORTED (2) below BLOCKED (3).
        if (rank(newState) > rank(adStateResult)) adStateResult = newState
        // The reason is kept even when the state does not move: a REPORTED call on a blocked ad
        // still adds to reportReasons.
        if (reason == null || reason == AdBlockReason.NONE) return
        when (newState) {
            AdStateResult.BLOCKED -> blockReasons.add(reason)
            AdStateResult.REPORTED -> reportReasons.add(reason)
            else -> Unit
        }
    }

    /**
     * Takes in another verdict on the same ad: the higher state, all reasons, and its labels where
     * it has them.
     */
    @Synchronized
    fun merge(other: AdResult) {
        if (rank(other.adStateResult) > rank(adStateResult)) adStateResult = other.adStateResult
        blockReasons.addAll(other.blockReasons)
        reportReasons.addAll(other.reportReasons)
        // A null label in other leaves this one as it is; a non-null label overwrites it.
        other.userDefineApp?.let { userDefineApp = it }
        other.userDefineDomain?.let { userDefineDomain = it }
    }

    /**
     * Drops the reasons and labels once the ad is released; the state stays for late queries.
     */
    fun releaseResources() {
        // The state is left alone, so a query after release still sees BLOCKED, now with no
        // reasons.
        blockReasons.clear()
        reportReasons.clear()
        userDefineApp = null
        userDefineDomain = null
    }

    /**
     * The when is exhaustive, so a new AdStateResult constant will not compile here until it is
     * given a rank.
     */
    private fun rank(state: AdStateResult): Int = when (state) {
        AdStateResult.UNKNOWN -> 0
        AdStateResult.VERIFIED -> 1
        AdStateResult.REPORTED -> 2
        AdStateResult.BLOCKED -> 3
    }
}
