package com.mibefen.sdk.engine.features.samplead

import p.haeg.adapter.AdRequest3
import p.haeg.adapter.AhConfig
import p.haeg.adapter.CacheStore

/**
 * Which ads are sent as samples (AdController2): an ad of a creative not sampled yet is, while the
 * wrapper configuration's "sample" flag (SDK config "w_s" "c") is on; a creative once sampled is
 * kept (the creative ids in the cache store's "sampled_cids"), so it is sent once.
 */
class SampleAdDataHandler private constructor() {

    /** Whether samples are sent at all: the wrapper configuration's "sample" flag. */
    fun isEnabled(): Boolean =
        AhConfig.secondaryHolder.getJsonObject("w_s").optJSONObject("c")?.optBoolean("sample", false) ?: false

    /**
     * A missing or blank creative id is never sampled, since it could not be remembered.
     */
    fun shouldSendSample(params: AdRequest3?): Boolean {
        val creativeId = params?.customId?.takeIf { it.isNotBlank() } ?: return false
        return isEnabled() && creativeId !in sampled()
    }

    /**
     * Synchronized, so the read, check and write form one step and two saves cannot lose an id.
     */
    @Synchronized
    fun saveOrUpdateSample(params: AdRequest3?) {
        val creativeId = params?.customId?.takeIf { it.isNotBlank() } ?: return
        val ids = sampled()
        if (creativeId in ids) return
        // Example: stored "a\nb" plus "c" becomes "a\nb\nc".
        CacheStore.getInstance().putString(KEY, (ids + creativeId).joinToString(SEPARATOR))
    }

    /**
     * Empty pieces are dropped, so an empty stored string gives no ids.
     */
    private fun sampled(): Set<String> =
        CacheStore.getInstance().getString(KEY, null)?.split(SEPARATOR)?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()

    companion object {
        private const val KEY = "sampled_cids"
        // An id that contains a newline would be read back as two ids.
        private const val SEPARATOR = "\n"
        private val instance = SampleAdDataHandler()

        @JvmStatic
        fun getInstance(): SampleAdDataHandler = instance
    }
}
