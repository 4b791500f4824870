package p.haeg.adapter

/**
 * Holds the cache keys for the ad cache configuration.
 *
 * @property fileNameToCache The file name for caching.
 * @property lastCachingTimePrefKey The key for retrieving the last caching time.
 * @property existencePrefKey The key for checking the existence of the cached file.
 */
internal class CacheKeys(
    val fileNameToCache: String,
    val lastCachingTimePrefKey: String,
    val existencePrefKey: String
)
